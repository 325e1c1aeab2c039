package com.quaronex.app.data.prefs;

/**
 * The key that determines if the app store has been initialized -- any movement
 * from the legacy prefs into appStore should
 * happen once and only once.
 */
final class IsInitializedKey extends PrefKey<Boolean> {
    /**
     * Read through getBoolean, so a missing value means not yet initialized.
     */
    IsInitializedKey(String key) {
        super(key);
    }
}
