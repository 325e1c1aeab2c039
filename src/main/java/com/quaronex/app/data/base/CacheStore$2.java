package com.quaronex.app.data.base;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Save task for CacheStore. It holds the caller's map itself, so changes made before the task runs
 * are seen.
 */
class CacheStore$2 implements Callable
{

    public Void save()
    {
        store.cache.putAll(kvMap);
        return null;
    }

    @Override
    public Object call()
    {
        return save();
    }

    final CacheStore store;
    final Map kvMap;

    CacheStore$2(CacheStore aStore, Map map)
    {
        store = aStore;
        kvMap = map;
    }
}
