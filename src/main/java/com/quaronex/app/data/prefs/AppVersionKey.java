package com.quaronex.app.data.prefs;

/**
 * The current app version
 */
final class AppVersionKey extends PrefKey<Integer> {
    /**
     * Migrated from legacy prefs, where a missing value reads as 0.
     */
    AppVersionKey(String key) {
        super(key);
    }
}
