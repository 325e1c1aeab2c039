/*
 * Button listener that only dismisses the dialog and reports nothing back.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
