/*
 * Sets up a first- and last-name dialog once it is shown. It tints both buttons, swaps in
 * NameSubmitClickListener for the positive button, and requests the soft keyboard for the
 * first-name field. This is done in onShow because the dialog's buttons are only available after
 * the dialog is shown. The submit and success listeners read the stored dialog, context, both
 * inputs and the callback through this object.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaronex.app.R;

final class NameDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final Context context;
    final EditText nameInput;
    final EditText lastNameInput;
    final BooleanCallback callback;

    NameDialogShowListener(AlertDialog dialog,
         Context context,
         EditText nameInput,
         EditText lastNameInput,
         BooleanCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.nameInput = nameInput;
        this.lastNameInput = lastNameInput;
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

        // A listener on the Button view replaces the dialog's own, so a tap no longer closes the
        // dialog. The dialog stays open until the name update succeeds.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new NameSubmitClickListener(this));

        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
