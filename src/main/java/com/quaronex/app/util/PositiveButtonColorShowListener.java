/*
 * Tints the dialog's positive button with the app's pink once the dialog is shown, when the button
 * becomes available. The negative button is left unchanged.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaronex.app.R;

final class PositiveButtonColorShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final Context context;

    PositiveButtonColorShowListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.dtl_pink));
    }
}
