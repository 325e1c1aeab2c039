/*
 * Text watcher on AddressBookFragment's search box. It reads the fragment's adapter and
 * searchClearButton fields directly, so both must exist before the first edit. Each edit passes
 * the whole current text to the adapter's filter, not just the change.
 */
package com.quaronex.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the contact list by the typed text; the clear button shows while there is text.
 */
class SearchTextWatcher implements TextWatcher {
    final AddressBookFragment fragment;

    SearchTextWatcher(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only the final text matters.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the final text matters.
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.adapter.setFilter(s.toString());
        // Spaces count toward the length, so a box holding a single space still shows the clear
        // button.
        fragment.searchClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
