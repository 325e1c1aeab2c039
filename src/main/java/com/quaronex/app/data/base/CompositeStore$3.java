package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

class CompositeStore$3 implements AsyncFunction<List<Void>, Void>
{

    /**
     * Runs on the joint result of both removes. The per-store results are not read, and the chain
     * yields null.
     */
    @Override
    public ListenableFuture<Void> apply(List<Void> list)
    {
        return Futures.immediateFuture((Void)null);
    }

    final CompositeStore store;
    final Iterable idSet;

    CompositeStore$3(CompositeStore aStore, Iterable iterable)
    {
        store = aStore;
        idSet = iterable;
    }
}
