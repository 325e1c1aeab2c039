/*
 * Keeps a set of values per id in an in-memory Guava cache capped at maxSize ids, and presents
 * each set as a list through the MultiValueStore contract. Values are held in
 * ConcurrentSkipListSets, so each id's values stay sorted by natural ordering, hold no duplicates
 * and can be changed in place while other threads read them. save replaces whole sets, append adds
 * to sets that already exist, removeValues strips values from every cached set, and load copies
 * sets out as lists. Every operation except clear runs as a Callable handed to
 * ThreadHelper.submit; clear invalidates the cache on the caller's thread.
 */
package com.quaronex.app.data.base;

import com.google.common.base.Function;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListSet;

public class MultiValueCacheStore<IdType, ValueType>
    implements MultiValueStore<IdType, ValueType>
{

    public MultiValueCacheStore(int maxSize)
    {
        // The cap counts ids, not values: one id with many values is one entry.
        cache = (Cache)CacheBuilder.newBuilder().maximumSize((long)maxSize).concurrencyLevel(1).build();
    }

    @Override
    public ListenableFuture<Map<IdType, List<ValueType>>> load(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new LoadTask(this, idSet));
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, List<ValueType>> kvMap)
    {
        return ThreadHelper.submit(new SaveTask(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> append(Map<IdType, ? extends Collection<ValueType>> kvMap)
    {
        return ThreadHelper.submit(new AppendTask(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        return ThreadHelper.submit(new RemoveTask(this, idSet));
    }

    @Override
    public ListenableFuture<Void> removeValues(Collection<ValueType> values)
    {
        return ThreadHelper.submit(new RemoveValuesTask(this, values));
    }

    @Override
    public void clear()
    {
        cache.invalidateAll();
    }

    final Cache<IdType, NavigableSet<ValueType>> cache;

    private static class LoadTask implements Callable
    {

        /**
         * Maps.transformValues gives a view whose values are converted again on every read. Maps.newHashMap is
         * applied to that view before returning.
         */
        public Map load()
        {
            // Ids absent from the cache are left out of the result. The copy holds lists built
            // once, so later edits to the cached sets do not show through it.
            return Maps.newHashMap(Maps.transformValues(store.cache.getAllPresent(idSet), new SetToList(this)));
        }

        @Override
        public Object call()
        {
            return load();
        }

        final MultiValueCacheStore store;
        final Iterable idSet;

        LoadTask(MultiValueCacheStore aStore, Iterable iterable)
        {
            store = aStore;
            idSet = iterable;
        }
    }

    private static class SetToList implements Function
    {

        /**
         * Turns a stored set back into the List form that MultiValueStore.load promises, through
         * Lists.newArrayList.
         */
        public List toList(NavigableSet navigableSet)
        {
            return Lists.newArrayList(navigableSet);
        }

        @Override
        public Object apply(Object obj)
        {
            return toList((NavigableSet)obj);
        }

        final LoadTask parent;

        SetToList(LoadTask aParent)
        {
            parent = aParent;
        }
    }

    private static class SaveTask implements Callable
    {

        public Void save()
        {
            // putAll reads the transformed view once, so each incoming list is copied into a new
            // set at this point. A list with null elements, or with elements that are not mutually
            // comparable, makes the set constructor throw.
            store.cache.putAll(Maps.transformValues(kvMap, new ListToSortedSet(this)));
            return null;
        }

        @Override
        public Object call()
        {
            return save();
        }

        final MultiValueCacheStore store;
        final Map kvMap;

        SaveTask(MultiValueCacheStore aStore, Map map)
        {
            store = aStore;
            kvMap = map;
        }
    }

    private static class ListToSortedSet implements Function
    {

        public NavigableSet toSortedSet(List sortedList)
        {
            // Incoming order is not kept: [3, 1, 3] becomes {1, 3} and later loads as [1, 3].
            return new ConcurrentSkipListSet(sortedList);
        }

        @Override
        public Object apply(Object obj)
        {
            return toSortedSet((List)obj);
        }

        final SaveTask parent;

        ListToSortedSet(SaveTask aParent)
        {
            parent = aParent;
        }
    }

    private static class AppendTask implements Callable
    {

        public Void append()
        {
            // Entries whose id has no cached set are skipped, so append never creates an entry.
            // Example: with {x: {1}} cached, appending {x: [2], y: [5]} leaves {x: {1, 2}} and no
            // y.
            for (Iterator iterator = kvMap.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                Object id = entry.getKey();
                NavigableSet set = (NavigableSet)store.cache.getIfPresent(id);
                if (set != null)
                {
                    // Adds in place to the set the cache holds, so no put is made.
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

        AppendTask(MultiValueCacheStore aStore, Map map)
        {
            store = aStore;
            kvMap = map;
        }
    }

    private static class RemoveTask implements Callable
    {

        public Void remove()
        {
            // Drops whole entries; ids that are not cached are ignored.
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

        RemoveTask(MultiValueCacheStore aStore, Iterable iterable)
        {
            store = aStore;
            idSet = iterable;
        }
    }

    private static class RemoveValuesTask implements Callable
    {

        public Void removeValues()
        {
            // The work happens in the update clause: each time hasNext succeeds, the next cached
            // set has removeAll applied. Sets emptied this way stay cached, so a later load
            // returns an empty list for their ids.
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

        RemoveValuesTask(MultiValueCacheStore aStore, Collection collection)
        {
            store = aStore;
            values = collection;
        }
    }
}
