/*
 * Chains two KeyValueStores into a read-through hierarchy that writes to both levels; either level
 * may itself be a CompositeStore, which gives deeper chains. A load asks the primary first and
 * sends only the ids it missed to the secondary. It writes those secondary hits back through this
 * store's save, then returns one merged map. save and remove start on both levels at once and
 * finish when both have; clear clears the secondary and then the primary. loadMissing works the
 * other way: it reads the deepest level for every id and refreshes each primary with the result.
 * Each asynchronous step is a small nested function that holds the state it needs.
 */
package com.quaronex.app.data.base;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositeStore<IdType, ValueType>
    implements KeyValueStore<IdType, ValueType>
{

    public CompositeStore(KeyValueStore<IdType, ValueType> aPrimary, KeyValueStore<IdType, ValueType> aSecondary)
    {
        primary = aPrimary;
        secondary = aSecondary;
    }

    @Override
    public ListenableFuture<Map<IdType, ValueType>> load(Iterable<IdType> idSet)
    {
        return loadFrom(idSet, false);
    }

    /**
     * When fromSecond is true, this store sits below another store's primary miss; its own misses
     * still go down to its secondary. foundMap is created per call and becomes the returned map.
     */
    public ListenableFuture<Map<IdType, ValueType>> loadFrom(Iterable<IdType> origIdSet, boolean fromSecond)
    {
        // Shared by reference with MissingIdsLoader and SecondaryHitsSaver, which both write into
        // it.
        Map<IdType, ValueType> foundMap = Maps.newHashMap();
        ListenableFuture<Map<IdType, ValueType>> primaryFuture;
        // A composite primary is asked through loadFrom so the flag passes down; a plain store
        // gets load. MissingIdsLoader then runs on ThreadHelper.executor.
        if (primary instanceof CompositeStore)
            primaryFuture = ((CompositeStore)primary).loadFrom(origIdSet, fromSecond);
        else
            primaryFuture = primary.load(origIdSet);
        return Futures.transformAsync(primaryFuture, new MissingIdsLoader(this, foundMap, origIdSet, fromSecond), ThreadHelper.executor);
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, ValueType> kvMap)
    {
        // Both saves start at once, with no order between the levels. allAsList fails as soon as
        // either save fails; otherwise SaveDone turns the two Void results into one.
        return Futures.transformAsync(Futures.allAsList(primary.save(kvMap), secondary.save(kvMap)), new SaveDone(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        // Same pattern as save: both levels remove at the same time, and the result fails if
        // either does.
        return Futures.transformAsync(Futures.allAsList(primary.remove(idSet), secondary.remove(idSet)), new RemoveDone(this, idSet));
    }

    @Override
    public void clear()
    {
        // Runs on the caller's thread, secondary first; if the secondary's clear throws, the
        // primary is not cleared.
        secondary.clear();
        primary.clear();
    }

    // Reloads these ids from the last store and writes them into every level above it.
    public ListenableFuture<Map<IdType, ValueType>> loadMissing(Iterable<IdType> origIdSet)
    {
        // A composite secondary recurses, so the reload reaches the last store and refreshes each
        // level's primary on the way back up.
        ListenableFuture secondaryFuture = null;
        if (secondary instanceof CompositeStore)
            secondaryFuture = ((CompositeStore)secondary).loadMissing(origIdSet);
        else
            secondaryFuture = secondary.load(origIdSet);
        // Both reads start together. The merge runs on ThreadHelper.executor; the save into this
        // primary has no executor given, so Guava runs it on the thread that completes the merge.
        return Futures.transformAsync(Futures.transformAsync(Futures.allAsList(primary.load(origIdSet), secondaryFuture), new LevelMapsMerger(this), ThreadHelper.executor), new PrimarySaver(this));
    }

    KeyValueStore<IdType, ValueType> primary;
    KeyValueStore<IdType, ValueType> secondary;

    /**
     * Runs after the primary answers. It records the primary's hits, works out which requested ids
     * are still missing and, if there are any, fetches them from the secondary.
     */
    private static class MissingIdsLoader implements AsyncFunction
    {

        @Override
        public ListenableFuture apply(Object obj)
        {
            Map firstMap = (Map)obj;
            foundMap.putAll(firstMap);
            Set valueIds = firstMap.keySet();
            HashSet missingIds = null;
            // Compares the hit count with the requested count, duplicates included. Example: ids
            // [a, b, c] with primary hits {a} gives 1 != 3, so missingIds becomes {b, c}. Ids [a,
            // a] with hit {a} gives 1 != 2 but an empty missing set, so no secondary call is made.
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
            // With no executor given, SecondaryHitsSaver runs on the thread that completes the
            // secondary's future.
            return Futures.transformAsync(secondaryFuture, new SecondaryHitsSaver(this));
        }

        final CompositeStore store;
        final Map foundMap;
        final Iterable origIdSet;
        final boolean fromSecond;

        MissingIdsLoader(CompositeStore aStore, Map map, Iterable iterable, boolean flag)
        {
            store = aStore;
            foundMap = map;
            origIdSet = iterable;
            fromSecond = flag;
        }
    }

    /**
     * Adds the secondary's hits to foundMap and writes them through this store's save, which
     * reaches both the primary and the secondary. The returned future completes with foundMap once
     * that save finishes, and fails if the save fails.
     */
    private static class SecondaryHitsSaver implements AsyncFunction
    {

        @Override
        public ListenableFuture apply(Object obj)
        {
            Map map = (Map)obj;
            parent.foundMap.putAll(map);
            return Futures.transform(parent.store.save(map), new FoundMapResult(this));
        }

        final MissingIdsLoader parent;

        SecondaryHitsSaver(MissingIdsLoader aParent)
        {
            parent = aParent;
        }
    }

    /**
     * Ignores the save's Void result and hands back the shared foundMap through the parent chain.
     */
    private static class FoundMapResult implements Function
    {

        public Map toMap(Void ignored)
        {
            return parent.parent.foundMap;
        }

        @Override
        public Object apply(Object obj)
        {
            return toMap((Void)obj);
        }

        final SecondaryHitsSaver parent;

        FoundMapResult(SecondaryHitsSaver aParent)
        {
            parent = aParent;
        }
    }

    private static class SaveDone implements AsyncFunction<List<Void>, Void>
    {

        @Override
        public ListenableFuture<Void> apply(List<Void> list)
        {
            return Futures.immediateFuture((Void)null);
        }

        final CompositeStore store;
        final Map kvMap;

        SaveDone(CompositeStore aStore, Map map)
        {
            store = aStore;
            kvMap = map;
        }
    }

    private static class RemoveDone implements AsyncFunction<List<Void>, Void>
    {

        @Override
        public ListenableFuture<Void> apply(List<Void> list)
        {
            return Futures.immediateFuture((Void)null);
        }

        final CompositeStore store;
        final Iterable idSet;

        RemoveDone(CompositeStore aStore, Iterable iterable)
        {
            store = aStore;
            idSet = iterable;
        }
    }

    private static class LevelMapsMerger implements AsyncFunction
    {

        /**
         * Index 0 is taken as the primary's map and index 1 as the deeper one, matching the argument
         * order in loadMissing. Example: primary {a, b}, deeper {b, c}: a comes from the primary, b
         * and c from the deeper map.
         */
        @Override
        public ListenableFuture apply(Object obj)
        {
            List list = (List)obj;
            Map cached = (Map)list.get(0);
            Map deeper = (Map)list.get(1);
            // The copy keeps the primary's own map, which may be immutable, from being written to.
            return Futures.immediateFuture(new PutAllInto(this, new HashMap(cached)).putAllInto(deeper));
        }

        final CompositeStore store;

        LevelMapsMerger(CompositeStore aStore)
        {
            store = aStore;
        }
    }

    private static class PutAllInto implements Function
    {

        public Map putAllInto(Map map)
        {
            target.putAll(map);
            return target;
        }

        @Override
        public Object apply(Object obj)
        {
            return putAllInto((Map)obj);
        }

        final LevelMapsMerger parent;
        final Map target;

        PutAllInto(LevelMapsMerger aParent, Map map)
        {
            parent = aParent;
            target = map;
        }
    }

    /**
     * Saves the merged map into this store's primary and passes that same map on as the result
     * once the save completes; a failed save fails the whole loadMissing.
     */
    private static class PrimarySaver implements AsyncFunction
    {

        @Override
        public ListenableFuture apply(Object obj)
        {
            Map map = (Map)obj;
            return Futures.transform(store.primary.save(map), new SavedMapResult(this, map));
        }

        final CompositeStore store;

        PrimarySaver(CompositeStore aStore)
        {
            store = aStore;
        }
    }

    private static class SavedMapResult implements Function
    {

        public Map toMap(Void ignored)
        {
            return map;
        }

        @Override
        public Object apply(Object obj)
        {
            return toMap((Void)obj);
        }

        final PrimarySaver parent;
        final Map map;

        SavedMapResult(PrimarySaver aParent, Map aMap)
        {
            parent = aParent;
            map = aMap;
        }
    }
}
