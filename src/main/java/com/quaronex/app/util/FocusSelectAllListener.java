/*
 * Selects all text of the given field whenever it gains focus, so typing replaces the old value.
 * The field need not be the view v passed in, and losing focus changes nothing.
 */
package com.quaronex.app.util;

import android.view.View;
import android.widget.EditText;

final class FocusSelectAllListener implements View.OnFocusChangeListener {
    final EditText editText;

    FocusSelectAllListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.selectAll();
        }
    }
}
