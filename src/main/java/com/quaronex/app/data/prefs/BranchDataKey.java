package com.quaronex.app.data.prefs;

import com.google.gson.JsonObject;

/**
 * The branch data, stored as a single JSON object.
 */
final class BranchDataKey extends PrefKey<JsonObject> {
    /**
     * Stored as JSON text; setting null removes the stored entry.
     */
    BranchDataKey(String key) {
        super(key);
    }
}
