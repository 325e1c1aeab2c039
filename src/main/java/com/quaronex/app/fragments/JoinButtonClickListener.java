package com.quaronex.app.fragments;

import android.view.View;

/**
 * The button only closes the dialog; joining has already been requested in onCreate.
 */
class JoinButtonClickListener implements View.OnClickListener {
    final JoiningGroupFragment fragment;
    JoinButtonClickListener(JoiningGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
