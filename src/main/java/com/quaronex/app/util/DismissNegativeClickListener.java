/*
 * Dismisses the dialog and then reports false to the callback; with a null callback the click only
 * dismisses.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class DismissNegativeClickListener implements DialogInterface.OnClickListener {
    final BooleanCallback callback;

    DismissNegativeClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null)   callback.onResult(false);
    }
}
