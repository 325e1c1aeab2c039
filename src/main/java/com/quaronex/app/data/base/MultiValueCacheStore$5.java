package com.quaronex.app.data.base;

import java.util.Collection;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.concurrent.Callable;

class MultiValueCacheStore$5 implements Callable
{

    public Void removeValues()
    {
        // The removal runs in the loop's update clause. Every cached set loses the given values,
        // and a set left empty stays cached under its id.
        for (Iterator iterator = store.cache.asMap().values().iterator(); iterator.hasNext(); ((NavigableSet)iterator.next()).removeAll(values)) { }
        return null;
    }

    @Override
    public Object call()
    {
        return removeValues();
    }

    final MultiValueCacheStore store;
    final Collection values;

    MultiValueCacheStore$5(MultiValueCacheStore aStore, Collection collection)
    {
        store = aStore;
        values = collection;
    }
}
