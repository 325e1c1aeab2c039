package com.quaronex.app.data.base;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableSet;
import java.util.concurrent.Callable;

class MultiValueCacheStore$3 implements Callable
{

    /**
     * Adds only to sets already cached for each id. An id with no set is skipped, so append never
     * creates an entry. Example: cache {a: {1}}, append {a: [2], b: [5]} gives {a: {1, 2}}, and b
     * stays absent.
     */
    public Void append()
    {
        for (Iterator iterator = kvMap.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            Object id = entry.getKey();
            NavigableSet set = (NavigableSet)store.cache.getIfPresent(id);
            if (set != null)
            {
                set.addAll((Collection)entry.getValue());
            }
        }

        return null;
    }

    @Override
    public Object call()
    {
        return append();
    }

    final MultiValueCacheStore store;
    final Map kvMap;

    MultiValueCacheStore$3(MultiValueCacheStore aStore, Map map)
    {
        store = aStore;
        kvMap = map;
    }
}
