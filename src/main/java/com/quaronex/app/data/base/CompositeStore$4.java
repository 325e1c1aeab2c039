package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CompositeStore$4 implements AsyncFunction
{

    /**
     * Index 0 is taken as the primary's map and index 1 as the deeper one, matching the argument
     * order in loadMissing. Example: primary {a, b}, deeper {b, c}: a comes from the primary, b
     * and c from the deeper map.
     */
    @Override
    public ListenableFuture apply(Object obj)
    {
        List list = (List)obj;
        Map cached = (Map)list.get(0);
        Map deeper = (Map)list.get(1);
        return Futures.immediateFuture(new CompositeStore$4$1(this, new HashMap(cached)).putAllInto(deeper));
    }

    final CompositeStore store;

    CompositeStore$4(CompositeStore aStore)
    {
        store = aStore;
    }
}
