package com.quaronex.app.fragments;

import android.view.View;

/**
 * The back button opens the activity menu instead of navigating back.
 */
class BackClickListener implements View.OnClickListener {
    final DownHistoryFragment fragment;

    BackClickListener(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openMenu();
    }
}
