/*
 * Reports false to the callback when the dialog is cancelled, for example by the back key; a null
 * callback is skipped.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class NegativeResultCancelListener implements DialogInterface.OnCancelListener {
    final BooleanCallback callback;

    NegativeResultCancelListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) callback.onResult(false);
    }
}
