package com.quaronex.app.data.prefs;

/**
 * The GCM reg id of the user
 */
final class GcmRegIdKey extends PrefKey<String> {
    /**
     * Its stored name carries a version suffix, matching the legacy name.
     */
    GcmRegIdKey(String key) {
        super(key);
    }
}
