package com.quaronex.app.data.prefs;

/**
 * The user has added a contact to a group during this app install/update
 */
final class HasAddedContactToGroupKey extends PrefKey<Boolean> {
    /**
     * Copied once from the legacy flag, which defaults to false.
     */
    HasAddedContactToGroupKey(String key) {
        super(key);
    }
}
