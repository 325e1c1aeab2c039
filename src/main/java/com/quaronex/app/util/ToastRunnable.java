/*
 * Carries a toast's text, duration and placement to the main thread, so that ToastHelper.showToast
 * called from another thread can build and show it there through displayToast.
 */
package com.quaronex.app.util;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;
    final int duration;
    final int gravity;
    final int xOffset;
    final int yOffset;

    ToastRunnable(Context context, String message, int duration, int gravity, int xOffset, int yOffset) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void run() {
        // Toast.makeText runs here on the main thread, not on the thread that posted this
        // runnable.
        ToastHelper.displayToast(Toast.makeText(context, message, duration), gravity, xOffset, yOffset);
    }
}
