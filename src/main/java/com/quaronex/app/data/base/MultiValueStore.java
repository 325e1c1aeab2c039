/*
 * Key-value store whose value for each id is a list; it adds append, which takes a collection per
 * id, and removeValues, which takes values with no ids.
 */
package com.quaronex.app.data.base;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface MultiValueStore<IdType, ValueType>
    extends KeyValueStore<IdType, List<ValueType>>
{

    public abstract ListenableFuture<Void> removeValues(Collection<ValueType> collection);

    public abstract ListenableFuture<Void> append(Map<IdType, ? extends Collection<ValueType>> map);
}
