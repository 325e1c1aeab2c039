/*
 * Declares the update token as a String-valued PrefKey for AppStore.
 */
package com.quaronex.app.data.prefs;

/**
 * The update token
 */
final class UpdateTokenKey extends PrefKey<String> {
    UpdateTokenKey(String key) {
        super(key);
    }
}
