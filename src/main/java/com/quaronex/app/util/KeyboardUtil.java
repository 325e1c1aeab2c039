/*
 * Static helpers that either show the soft keyboard for a given input or hide it for whichever
 * view currently has focus.
 */
package com.quaronex.app.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void showKeyboard(FragmentActivity activity, EditText input) {
        // Focus comes first because the input method shows for the focused view. SHOW_IMPLICIT is
        // only a request, which the system may decline.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing when no view holds focus.
     */
    public static void hideKeyboard(FragmentActivity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token identifies the window, and flags of 0 put no
            // condition on hiding.
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
}
