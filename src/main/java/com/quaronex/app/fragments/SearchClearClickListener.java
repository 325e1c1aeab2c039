/*
 * Click handler for the address book's clear button. It writes directly to the fragment's
 * searchInput field, which must already be set when the button is tapped.
 */
package com.quaronex.app.fragments;

import android.view.View;

/**
 * Empties the search box; SearchTextWatcher then shows every contact and hides this button.
 */
class SearchClearClickListener implements View.OnClickListener {
    final AddressBookFragment fragment;

    SearchClearClickListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchInput.setText("");
    }
}
