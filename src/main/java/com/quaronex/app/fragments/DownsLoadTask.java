/*
 * Loads every down from DataRepository on the background thread and hands the list to
 * DownsUpdateRunnable on the main thread. future.get() blocks the worker until loading ends, and
 * interruption or a load failure is thrown to BackgroundTask instead of updating the list.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.util.BackgroundTask;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class DownsLoadTask extends BackgroundTask {
    final DownHistoryFragment fragment;

    DownsLoadTask(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void doWork()
      throws InterruptedException, ExecutionException {

        Future<List<HydratedDown>> future = DataRepository.getInstance(fragment.getContext()).loadAllDowns();
        List<HydratedDown> dbDowns = future.get();

        ThreadHelper.postMain(new DownsUpdateRunnable(this, dbDowns));
    }
}
