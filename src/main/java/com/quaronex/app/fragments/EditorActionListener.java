package com.quaronex.app.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final PhoneLoginFragment fragment;
    EditorActionListener(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // keyEvent can be null for IME actions, so it is checked before it is read; an Enter
        // key-up is not matched and returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.submitClickListener.onClick(fragment.submitButton); // Trigger on click.
            handled = true;
        }
        return handled;
    }
}
