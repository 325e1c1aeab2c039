package com.quaronex.app.data.prefs;

import java.util.Date;

/**
 * The last time the location was fetched for the current user.
 */
final class LocationFetchedTimeKey extends PrefKey<Date> {
    /**
     * Stored as JSON text; a missing legacy time migrates as Date(0).
     */
    LocationFetchedTimeKey(String key) {
        super(key);
    }
}
