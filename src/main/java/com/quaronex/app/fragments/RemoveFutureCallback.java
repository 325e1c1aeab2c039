/*
 * Handles the local deletion of a removed friend's downs: success reloads the list, and failure is
 * only logged, leaving the list unchanged.
 */
package com.quaronex.app.fragments;

import com.google.common.util.concurrent.FutureCallback;
import com.quaronex.app.util.Logger;

class RemoveFutureCallback implements FutureCallback<Void> {
    final DownHistoryFragment fragment;

    RemoveFutureCallback(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void aVoid) {
        fragment.reloadDowns();
    }

    @Override
    public void onFailure(Throwable throwable) {
        Logger.logError(throwable);
    }
}
