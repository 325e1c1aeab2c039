package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;

class CompositeMultiValueStore$1 implements AsyncFunction<List<Void>, Void>
{

    /**
     * Appends to the primary again after the joint append. With set-backed MultiValueCacheStore,
     * re-adding the same values changes nothing.
     */
    @Override
    public ListenableFuture<Void> apply(List<Void> list)
    {
        return store.primaryGroup.append(map);
    }

    final CompositeMultiValueStore store;
    final Map map;

    CompositeMultiValueStore$1(CompositeMultiValueStore aStore, Map aMap)
    {
        store = aStore;
        map = aMap;
    }
}
