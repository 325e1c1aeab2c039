/*
 * Click listener whose body is empty, so the click does nothing here.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
