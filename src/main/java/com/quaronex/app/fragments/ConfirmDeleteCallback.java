/*
 * Receives the answer from the delete confirmation dialog; only a true result hides the down
 * stored in the ConfirmDeleteRunnable, through that runnable's fragment.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.util.BooleanCallback;

class ConfirmDeleteCallback implements BooleanCallback {
    final ConfirmDeleteRunnable outer;

    ConfirmDeleteCallback(ConfirmDeleteRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            outer.fragment.hideDown(outer.down);
        }
    }
}
