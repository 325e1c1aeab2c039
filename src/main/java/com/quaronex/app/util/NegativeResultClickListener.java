/*
 * Reports false to the callback on a button click without dismissing explicitly; with a null
 * callback the click does nothing here.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class NegativeResultClickListener implements DialogInterface.OnClickListener {
    final BooleanCallback callback;

    NegativeResultClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) callback.onResult(false);
    }
}
