/*
 * Reports false to the callback when a dialog button is clicked and leaves closing to the dialog;
 * a null callback makes the click do nothing here.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class DeclineClickListener implements DialogInterface.OnClickListener {
    final BooleanCallback callback;

    DeclineClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) callback.onResult(false);
    }
}
