package com.quaronex.app.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * When the user hits the next button or enter, move focus to the given edit text
 */
final class NextFieldEditorActionListener implements TextView.OnEditorActionListener {
    final EditText editText;

    NextFieldEditorActionListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Event is null for soft-keyboard actions. Only ACTION_DOWN counts, so one Enter press,
        // which also sends ACTION_UP, moves focus once.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            editText.requestFocus();
            return true;
        }
        return false;
    }
}
