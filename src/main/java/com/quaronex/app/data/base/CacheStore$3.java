package com.quaronex.app.data.base;

import java.util.concurrent.Callable;

/**
 * Remove task for CacheStore. It returns null because the future signals only completion.
 */
class CacheStore$3 implements Callable
{

    public Void remove()
    {
        store.cache.invalidateAll(idSet);
        return null;
    }

    @Override
    public Object call()
    {
        return remove();
    }

    final CacheStore store;
    final Iterable idSet;

    CacheStore$3(CacheStore aStore, Iterable iterable)
    {
        store = aStore;
        idSet = iterable;
    }
}
