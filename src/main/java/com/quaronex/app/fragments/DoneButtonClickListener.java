package com.quaronex.app.fragments;

import android.view.View;

/**
 * Done acts like a back press, through dispatchBackPressed.
 */
class DoneButtonClickListener implements View.OnClickListener {
    final InfoPageFragment fragment;

    DoneButtonClickListener(InfoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dispatchBackPressed();
    }
}
