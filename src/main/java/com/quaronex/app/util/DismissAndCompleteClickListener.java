/*
 * Dismisses the dialog first and then signals completion, so the callback runs after dismissal is
 * requested; with a null callback the click only dismisses.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class DismissAndCompleteClickListener implements DialogInterface.OnClickListener {
    final CompletionCallback callback;

    DismissAndCompleteClickListener(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) callback.onComplete();
    }
}
