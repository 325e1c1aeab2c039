/*
 * When the given field gains focus, all its text is selected so new typing overwrites it. The
 * field may differ from the view v passed in, and losing focus does nothing.
 */
package com.quaronex.app.util;

import android.view.View;
import android.widget.EditText;

final class SelectAllTextFocusListener implements View.OnFocusChangeListener {
    final EditText editText;

    SelectAllTextFocusListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.selectAll();
        }
    }
}
