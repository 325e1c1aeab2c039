package com.quaronex.app.data.base;

import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;

/**
 * Two-level store. A load asks the primary first; only ids the primary lacks go to the secondary,
 * and those hits are saved back. Either level may itself be a CompositeStore, which the instanceof
 * checks route through loadFrom and loadMissing.
 */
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
        Map<IdType, ValueType> foundMap = Maps.newHashMap();
        ListenableFuture<Map<IdType, ValueType>> primaryFuture;
        if (primary instanceof CompositeStore)
            primaryFuture = ((CompositeStore)primary).loadFrom(origIdSet, fromSecond);
        else
            primaryFuture = primary.load(origIdSet);
        return Futures.transformAsync(primaryFuture, new CompositeStore$1(this, foundMap, origIdSet, fromSecond), ThreadHelper.executor);
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, ValueType> kvMap)
    {
        // Both saves are started here at once, and neither waits for the other.
        return Futures.transformAsync(Futures.allAsList(primary.save(kvMap), secondary.save(kvMap)), new CompositeStore$2(this, kvMap));
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        return Futures.transformAsync(Futures.allAsList(primary.remove(idSet), secondary.remove(idSet)), new CompositeStore$3(this, idSet));
    }

    @Override
    public void clear()
    {
        secondary.clear();
        primary.clear();
    }

    // Reloads these ids from the last store and writes them into every level above it.
    public ListenableFuture<Map<IdType, ValueType>> loadMissing(Iterable<IdType> origIdSet)
    {
        ListenableFuture secondaryFuture = null;
        if (secondary instanceof CompositeStore)
            secondaryFuture = ((CompositeStore)secondary).loadMissing(origIdSet);
        else
            secondaryFuture = secondary.load(origIdSet);
        return Futures.transformAsync(Futures.transformAsync(Futures.allAsList(primary.load(origIdSet), secondaryFuture), new CompositeStore$4(this), ThreadHelper.executor), new CompositeStore$5(this));
    }

    KeyValueStore<IdType, ValueType> primary;
    KeyValueStore<IdType, ValueType> secondary;
}
