package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;

class CompositeStore$2 implements AsyncFunction<List<Void>, Void>
{

    /**
     * Runs on the joint result of both saves. The per-store results are not read, and the chain
     * yields null.
     */
    @Override
    public ListenableFuture<Void> apply(List<Void> list)
    {
        return Futures.immediateFuture((Void)null);
    }

    final CompositeStore store;
    final Map kvMap;

    CompositeStore$2(CompositeStore aStore, Map map)
    {
        store = aStore;
        kvMap = map;
    }
}
