/*
 * Dialog click listener whose body is empty.
 */
package com.quaronex.app.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
