/*
 * Dismisses the dialog and then reports true to the callback; with a null callback the click only
 * dismisses.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class DismissPositiveClickListener implements DialogInterface.OnClickListener {
    final BooleanCallback callback;

    DismissPositiveClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) callback.onResult(true);
    }
}
