/*
 * Shows toasts so that only the newest one stays on screen, since each new toast cancels the
 * previous one before showing. Calls from a background thread are posted to the main thread as a
 * ToastRunnable, which builds and shows the toast there. Both paths touch the shared lastToast
 * from the main thread.
 */
package com.quaronex.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    private static Toast lastToast;
    /**
     * Must be set through setAppContext before the context-free show overload does anything; until
     * then that overload returns silently.
     */
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void show(String text, int duration) {
        if (appContext != null) {
            showToast(appContext, text, duration, Gravity.CENTER, 0, 0);
        }
    }

    public static void show(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.CENTER, 0, 0);
    }

    /** Shows a toast, posting to the main thread when called from another thread. */
    @SuppressLint("ShowToast")
    public static void showToast(final Context context, final String text, final int duration, int gravity, int xOffset, int yOffset) {
        // A null context is ignored without error.
        if (context != null) {
            // Off the main thread the toast is built later on the main thread, not here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadHelper.postMain(new ToastRunnable(context, text, duration, gravity, xOffset, yOffset));
            } else {
                displayToast(Toast.makeText(context, text, duration), gravity, xOffset, yOffset);
            }
        }
    }

    /**
     * The new toast becomes lastToast after showing, so the next call cancels it.
     */
    static void displayToast(Toast toast, int gravity, int xOffset, int yOffset) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        lastToast = toast;
    }
}
