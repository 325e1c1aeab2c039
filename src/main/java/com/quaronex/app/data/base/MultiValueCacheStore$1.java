package com.quaronex.app.data.base;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.Callable;

class MultiValueCacheStore$1 implements Callable
{

    /**
     * Maps.transformValues gives a view whose values are converted again on every read. Maps.newHashMap is
     * applied to that view before returning.
     */
    public Map load()
    {
        return Maps.newHashMap(Maps.transformValues(store.cache.getAllPresent(idSet), new MultiValueCacheStore$1$1(this)));
    }

    @Override
    public Object call()
    {
        return load();
    }

    final MultiValueCacheStore store;
    final Iterable idSet;

    MultiValueCacheStore$1(MultiValueCacheStore aStore, Iterable iterable)
    {
        store = aStore;
        idSet = iterable;
    }
}
