package com.quaronex.app.data.base;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;

/**
 * Keeps values in an in-memory Guava Cache. Load, save and remove each run as a task through
 * ThreadHelper.submit and hand back its future.
 */
public class CacheStore<IdType, ValueType>
    implements KeyValueStore<IdType, ValueType>
{

    public CacheStore(int maxSize)
    {
        cache = (Cache<IdType, ValueType>)CacheBuilder.newBuilder().maximumSize((long)maxSize).concurrencyLevel(1).build();
    }

    @Override
    public ListenableFuture<Map<IdType, ValueType>> load(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new CacheStore$1(this, idSet));
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, ValueType> kvMap)
    {
        return ThreadHelper.submit(new CacheStore$2(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new CacheStore$3(this, idSet));
    }

    /**
     * Calls the cache directly on the caller's thread and returns no future, unlike the other
     * operations.
     */
    @Override
    public void clear()
    {
        cache.invalidateAll();
    }

    final Cache<IdType, ValueType> cache;
}
