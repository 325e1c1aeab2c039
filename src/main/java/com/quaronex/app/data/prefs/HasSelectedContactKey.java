package com.quaronex.app.data.prefs;

/**
 * The user has selected a contact during this app install/update
 */
final class HasSelectedContactKey extends PrefKey<Boolean> {
    /**
     * Copied once from the legacy PREF_HAS_SELECTED_A_CONTACT flag.
     */
    HasSelectedContactKey(String key) {
        super(key);
    }
}
