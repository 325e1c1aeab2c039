/*
 * Handles the selectable down types response by putting its sections and items in order and
 * storing the whole response in AppStore under downTypeSectionsKey.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.android.volley.Response;
import com.quaronex.app.data.models.DownTypeSection;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;
import com.quaronex.app.data.prefs.AppStore;

import java.util.Collections;

final class SelectableDownTypesListener implements Response.Listener<GetSelectableDownTypesResponse> {
    final Context context;

    SelectableDownTypesListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(GetSelectableDownTypesResponse response) {
        saveDownTypes(response);
    }

    /**
     * Sorting changes the response's own lists in place by natural order, first the sections and
     * then each section's items, so the stored object is already ordered for later readers.
     * Sections whose items are null are skipped. The debug line passes true, so it goes to Logcat
     * and not to Crashlytics.
     */
    public void saveDownTypes(GetSelectableDownTypesResponse response) {
        Logger.debug(ServerSync.TAG, "Updated selectable down types: " + response.toString(), true);
        Collections.sort(response.getSections());
        for (DownTypeSection section : response.getSections()) {
            if (section.getItems() != null) {
                Collections.sort(section.getItems());
            }
        }
        AppStore.getInstance(context).put(AppStore.downTypeSectionsKey, response);
    }
}
