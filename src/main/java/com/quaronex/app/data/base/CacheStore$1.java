package com.quaronex.app.data.base;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Load task for CacheStore. It holds the caller's Iterable itself and reads it only when call
 * runs.
 */
class CacheStore$1 implements Callable
{

    public Map load()
    {
        return store.cache.getAllPresent(idSet);
    }

    @Override
    public Object call()
    {
        return load();
    }

    final CacheStore store;
    final Iterable idSet;

    CacheStore$1(CacheStore aStore, Iterable iterable)
    {
        store = aStore;
        idSet = iterable;
    }
}
