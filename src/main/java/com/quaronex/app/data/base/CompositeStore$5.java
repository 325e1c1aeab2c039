package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;

class CompositeStore$5 implements AsyncFunction
{

    /**
     * Writes the merged map into the primary only, then completes with that same map once the save
     * finishes.
     */
    @Override
    public ListenableFuture apply(Object obj)
    {
        Map map = (Map)obj;
        return Futures.transform(store.primary.save(map), new CompositeStore$5$1(this, map));
    }

    final CompositeStore store;

    CompositeStore$5(CompositeStore aStore)
    {
        store = aStore;
    }
}
