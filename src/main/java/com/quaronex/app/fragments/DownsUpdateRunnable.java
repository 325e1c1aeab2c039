/*
 * Runs on the main thread to store a freshly loaded list in the fragment's downs field and pass
 * the same list to the adapter.
 */
package com.quaronex.app.fragments;

import java.util.List;

class DownsUpdateRunnable implements Runnable {
    final DownsLoadTask outer;
    final List list;

    DownsUpdateRunnable(DownsLoadTask outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void run() {
        outer.fragment.downs = list;
        outer.fragment.adapter.setDowns(list);
    }
}
