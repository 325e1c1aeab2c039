package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;

class CompositeMultiValueStore$2 implements AsyncFunction<List<Void>, Void>
{

    /**
     * Removes the values from the primary again after the joint removal. A second removal of the
     * same values finds nothing left in MultiValueCacheStore sets.
     */
    @Override
    public ListenableFuture<Void> apply(List<Void> list)
    {
        return store.primaryGroup.removeValues(values);
    }

    final CompositeMultiValueStore store;
    final Collection values;

    CompositeMultiValueStore$2(CompositeMultiValueStore aStore, Collection collection)
    {
        store = aStore;
        values = collection;
    }
}
