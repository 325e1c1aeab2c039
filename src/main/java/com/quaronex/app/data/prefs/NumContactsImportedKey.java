package com.quaronex.app.data.prefs;

/**
 * The total number of contacts that have been imported to the current phone.
 */
final class NumContactsImportedKey extends PrefKey<Integer> {
    /**
     * A migrated -1 means the legacy prefs never recorded a count.
     */
    NumContactsImportedKey(String key) {
        super(key);
    }
}
