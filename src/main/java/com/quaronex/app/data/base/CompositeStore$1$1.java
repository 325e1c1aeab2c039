package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;

class CompositeStore$1$1 implements AsyncFunction
{

    /**
     * Secondary hits are added to foundMap and saved through the whole composite, so they reach
     * both primary and secondary.
     */
    @Override
    public ListenableFuture apply(Object obj)
    {
        Map map = (Map)obj;
        parent.foundMap.putAll(map);
        return Futures.transform(parent.store.save(map), new CompositeStore$1$1$1(this));
    }

    final CompositeStore$1 parent;

    CompositeStore$1$1(CompositeStore$1 aParent)
    {
        parent = aParent;
    }
}
