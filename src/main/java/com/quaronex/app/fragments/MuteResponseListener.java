/*
 * Runs once the server accepts a mute or unmute request and asks DataRepository for updates;
 * setMuted uses it in both directions.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.DataRepository;

class MuteResponseListener implements Response.Listener<String> {
    final DownHistoryFragment fragment;

    MuteResponseListener(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        DataRepository.getInstance(fragment.getContext()).requestUpdates();
    }
}
