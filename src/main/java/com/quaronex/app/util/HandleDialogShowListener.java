/*
 * Sets up a handle-entry dialog once it is shown. It tints both buttons, replaces the positive
 * button's click handler with HandleSubmitClickListener, and asks for the soft keyboard on the
 * input. This waits for the show event because the dialog's buttons are only available from then
 * on. The submit and success listeners reach the input, context, callback and dialog through this
 * object.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaronex.app.R;

final class HandleDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final Context context;
    final EditText handleInput;
    final BooleanCallback callback;

    HandleDialogShowListener(AlertDialog dialog,
         Context context,
         EditText handleInput,
         BooleanCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.handleInput = handleInput;
        this.callback = callback;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(context.getResources().getColor(R.color.dtl_pink));

        // Override the positive button listener. The dialog builder makes all the clicks
        // automatically dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.dtl_pink));

        // The listener is set on the Button view, which bypasses the dialog's own handling. A tap
        // no longer closes the dialog, which then closes only after a successful update.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new HandleSubmitClickListener(this));

        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(handleInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
