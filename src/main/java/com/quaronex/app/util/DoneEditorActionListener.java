/*
 * Clicking the positive button makes the keyboard path run the same click handler as a tap,
 * including any handler installed on the button after the dialog is shown.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * On the done action or enter, click the dialog's positive button
 * */
final class DoneEditorActionListener implements TextView.OnEditorActionListener {
    final AlertDialog dialog;

    DoneEditorActionListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter counts only on ACTION_DOWN, so one key press submits once even though it also
        // delivers ACTION_UP. The event is null for plain IME actions, which the null check allows
        // for.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            Logger.info(DialogUtils.TAG, "PIRATE PUPPY -- Successfully captured done");

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Returning true marks the action as handled, so the keyboard's default behaviour does
            // not also run.
            return true;
        }
        return false;
    }
}
