package com.quaronex.app.fragments;

import android.view.View;

/**
 * Forwards taps on the close view to the fragment's a().
 */
class CloseClickListener implements View.OnClickListener {
    final FaqFragment fragment;

    CloseClickListener(final FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.a();
    }
}
