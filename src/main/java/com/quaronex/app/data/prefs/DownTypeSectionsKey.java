package com.quaronex.app.data.prefs;

import com.quaronex.app.data.models.GetSelectableDownTypesResponse;

/**
 * The down type sections prefkey for selectable down types in the app.
 */
final class DownTypeSectionsKey
    extends PrefKey<GetSelectableDownTypesResponse> {
    /**
     * Setting a non-null value also posts it to the event bus.
     */
    DownTypeSectionsKey(String key) {
        super(key);
    }
}
