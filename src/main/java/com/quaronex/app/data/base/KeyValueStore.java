/*
 * Batch store contract: load, save and remove act on many ids or entries and return
 * ListenableFutures, while clear returns nothing.
 */
package com.quaronex.app.data.base;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;

public interface KeyValueStore<IdType, ValueType>
{

    public abstract ListenableFuture<Map<IdType, ValueType>> load(Iterable<IdType> iterable);

    public abstract ListenableFuture<Void> save(Map<IdType, ValueType> map);

    public abstract void clear();

    public abstract ListenableFuture<Void> remove(Iterable<IdType> iterable);
}
