package com.quaronex.app.fragments;

import android.view.View;

/**
 * The close button acts like a back press; the listener itself saves nothing.
 */
class CloseClickListener implements View.OnClickListener {
    final ListenerFragment fragment;

    CloseClickListener(ListenerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dispatchBackPressed();
    }
}
