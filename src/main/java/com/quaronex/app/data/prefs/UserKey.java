/*
 * Gives AppStore a PrefKey typed to AuthedUser and serialized through Gson.
 */
package com.quaronex.app.data.prefs;

import com.quaronex.app.data.models.AuthedUser;

/**
 * The authenticated user key.
 */
final class UserKey extends PrefKey<AuthedUser> {
    UserKey(String key) {
        super(key);
    }
}
