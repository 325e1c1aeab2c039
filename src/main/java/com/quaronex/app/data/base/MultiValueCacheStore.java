package com.quaronex.app.data.base;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;

/**
 * Keeps each id's values as a ConcurrentSkipListSet. So ValueType must be Comparable, values come
 * sorted and deduplicated, and sets can be changed in place while other tasks iterate them. Every
 * operation except clear runs through ThreadHelper.submit.
 */
public class MultiValueCacheStore<IdType, ValueType>
    implements MultiValueStore<IdType, ValueType>
{

    public MultiValueCacheStore(int maxSize)
    {
        cache = (Cache)CacheBuilder.newBuilder().maximumSize((long)maxSize).concurrencyLevel(1).build();
    }

    @Override
    public ListenableFuture<Map<IdType, List<ValueType>>> load(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new MultiValueCacheStore$1(this, idSet));
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, List<ValueType>> kvMap)
    {
        return ThreadHelper.submit(new MultiValueCacheStore$2(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> append(Map<IdType, ? extends Collection<ValueType>> kvMap)
    {
        return ThreadHelper.submit(new MultiValueCacheStore$3(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new MultiValueCacheStore$4(this, idSet));
    }

    @Override
    public ListenableFuture<Void> removeValues(Collection<ValueType> values)
    {
        return ThreadHelper.submit(new MultiValueCacheStore$5(this, values));
    }

    @Override
    public void clear()
    {
        cache.invalidateAll();
    }

    final Cache<IdType, NavigableSet<ValueType>> cache;
}
