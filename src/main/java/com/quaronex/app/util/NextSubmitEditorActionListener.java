/*
 * Lets the keyboard's next action or an enter key press submit the dialog by clicking its positive
 * button, so it runs the same handler as a tap.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NextSubmitEditorActionListener implements TextView.OnEditorActionListener {
    final AlertDialog dialog;

    NextSubmitEditorActionListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter counts only on ACTION_DOWN, so one key press submits once; the event is null for
        // plain IME actions.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        }
        return false;
    }
}
