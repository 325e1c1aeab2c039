/*
 * Shows a two-button Cancel/Delete dialog with a prepared message for one down, and passes itself
 * to a ConfirmDeleteCallback, which reads the fragment and down back from these fields. It is
 * posted to the main thread by confirmDeleteDown.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.util.DialogUtils;

class ConfirmDeleteRunnable implements Runnable {
    final DownHistoryFragment fragment;
    final String message;
    final HydratedDown down;

    ConfirmDeleteRunnable(DownHistoryFragment fragment, String message, HydratedDown down) {
        this.fragment = fragment;
        this.message = message;
        this.down = down;
    }

    @Override
    public void run() {
        // getView() is dereferenced, so the fragment's view must still exist when this runs.
        DialogUtils.showTwoButtonDialog(
          fragment.getView().getContext(),
          message,
          null,
          "Cancel",
          "Delete",
          new ConfirmDeleteCallback(this)
        );
    }
}
