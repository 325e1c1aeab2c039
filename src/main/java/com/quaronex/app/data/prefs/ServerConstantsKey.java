/*
 * Binds ServerConstants to a PrefKey so that AppStore reads and writes it as Gson JSON.
 */
package com.quaronex.app.data.prefs;

import com.quaronex.app.data.models.ServerConstants;

/**
 * The server constants prefkey
 */
final class ServerConstantsKey extends PrefKey<ServerConstants> {
    ServerConstantsKey(String key) {
        super(key);
    }
}
