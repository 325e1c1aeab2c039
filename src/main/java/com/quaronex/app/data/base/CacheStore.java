/*
 * Keeps id-to-value pairs in an in-memory Guava cache capped at maxSize entries, behind the
 * asynchronous KeyValueStore contract. load, save and remove each wrap their work in a small
 * Callable that holds this store and its input, hand it to ThreadHelper.submit and return that
 * future. clear instead invalidates the cache at once on the caller's thread. The tasks read the
 * shared cache field when they run, not when they are built.
 */
package com.quaronex.app.data.base;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;
import java.util.concurrent.Callable;

public class CacheStore<IdType, ValueType>
    implements KeyValueStore<IdType, ValueType>
{

    public CacheStore(int maxSize)
    {
        // Once maxSize entries are held, the size bound evicts entries to make room.
        // concurrencyLevel(1) is Guava's sizing hint for a single concurrent updater.
        cache = (Cache<IdType, ValueType>)CacheBuilder.newBuilder().maximumSize((long)maxSize).concurrencyLevel(1).build();
    }

    @Override
    public ListenableFuture<Map<IdType, ValueType>> load(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new LoadTask(this, idSet));
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, ValueType> kvMap)
    {
        return ThreadHelper.submit(new SaveTask(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new RemoveTask(this, idSet));
    }

    @Override
    public void clear()
    {
        cache.invalidateAll();
    }

    final Cache<IdType, ValueType> cache;

    private static class LoadTask implements Callable
    {

        public Map load()
        {
            // getAllPresent returns only the ids it finds, so absent ids are left out of the map
            // rather than mapped to null. An empty idSet gives an empty map.
            return store.cache.getAllPresent(idSet);
        }

        @Override
        public Object call()
        {
            return load();
        }

        final CacheStore store;
        final Iterable idSet;

        LoadTask(CacheStore aStore, Iterable iterable)
        {
            store = aStore;
            idSet = iterable;
        }
    }

    private static class SaveTask implements Callable
    {

        public Void save()
        {
            // Existing entries under the same ids are replaced, and the size bound may evict other
            // entries.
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

        SaveTask(CacheStore aStore, Map map)
        {
            store = aStore;
            kvMap = map;
        }
    }

    private static class RemoveTask implements Callable
    {

        public Void remove()
        {
            // Ids not in the cache are ignored.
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

        RemoveTask(CacheStore aStore, Iterable iterable)
        {
            store = aStore;
            idSet = iterable;
        }
    }
}
