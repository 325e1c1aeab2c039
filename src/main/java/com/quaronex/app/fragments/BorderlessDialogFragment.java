/*
 * Supplies a plain Dialog themed with the BorderlessDialog style whenever the fragment framework
 * asks for one.
 */
package com.quaronex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;

import com.quaronex.app.R;

public class BorderlessDialogFragment
  extends ListenableFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.BorderlessDialog);
    }
}
