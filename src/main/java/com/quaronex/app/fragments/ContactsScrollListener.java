package com.quaronex.app.fragments;

import android.support.v7.widget.RecyclerView;

import com.quaronex.app.util.KeyboardUtil;

/**
 * Hides the keyboard when the user starts dragging the contact list.
 */
class ContactsScrollListener extends RecyclerView.OnScrollListener {
    final AddressBookFragment fragment;

    ContactsScrollListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && fragment.getActivity() != null) {
            KeyboardUtil.hideKeyboard(fragment.getActivity());
        }
    }
}
