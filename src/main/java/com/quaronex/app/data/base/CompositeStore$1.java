package com.quaronex.app.data.base;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Handles the primary's answer: ids it did not return are asked of the secondary. Example: asked
 * {a, b, c}, the primary returns {a, c}, so only {b} goes down.
 */
class CompositeStore$1 implements AsyncFunction
{

    @Override
    public ListenableFuture apply(Object obj)
    {
        Map firstMap = (Map)obj;
        foundMap.putAll(firstMap);
        Set valueIds = firstMap.keySet();
        HashSet missingIds = null;
        // The scan runs only when the sizes differ. origIdSet is iterated again here, so it must
        // yield the same ids each time.
        if (valueIds.size() != Lists.newArrayList(origIdSet).size())
        {
            missingIds = new HashSet();
            for (Object id : origIdSet)
                if (!valueIds.contains(id))
                    missingIds.add(id);

        }
        // only ids every level above has missed go further down, to the last store
        if (missingIds == null || missingIds.isEmpty())
            return Futures.immediateFuture(foundMap);
        ListenableFuture secondaryFuture = null;
        if (store.secondary instanceof CompositeStore)
            secondaryFuture = ((CompositeStore)store.secondary).loadFrom(missingIds, true);
        else
            secondaryFuture = store.secondary.load(missingIds);
        return Futures.transformAsync(secondaryFuture, new CompositeStore$1$1(this));
    }

    final CompositeStore store;
    final Map foundMap;
    final Iterable origIdSet;
    final boolean fromSecond;

    CompositeStore$1(CompositeStore aStore, Map map, Iterable iterable, boolean flag)
    {
        store = aStore;
        foundMap = map;
        origIdSet = iterable;
        fromSecond = flag;
    }
}
