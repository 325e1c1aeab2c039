package com.quaronex.app.data.base;

import java.util.concurrent.Callable;

class MultiValueCacheStore$4 implements Callable
{

    /**
     * Removes whole entries by id; removeValues is the call that takes single values out of every
     * id.
     */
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

    final MultiValueCacheStore store;
    final Iterable idSet;

    MultiValueCacheStore$4(MultiValueCacheStore aStore, Iterable iterable)
    {
        store = aStore;
        idSet = iterable;
    }
}
