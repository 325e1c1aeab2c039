/*
 * Callback that accept hands a Dialog together with a text string.
 */
package com.quaronex.app.util;

import android.app.Dialog;

public interface PromptCallback {
    void accept(Dialog dialog, String text);
}
