/*
 * Hides the soft keyboard when the user starts dragging a RecyclerView, using the fragment's
 * activity to find the focused view and the input method service.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideScrollListener extends RecyclerView.OnScrollListener {
    final ListenerFragment fragment;

    KeyboardHideScrollListener(ListenerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Reacts only when a drag begins. Settling and idle states leave the keyboard alone, and
        // nothing happens if no view has focus.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            View currentFocus = fragment.getActivity().getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }
}
