package com.quaronex.app.data.base;

import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;

public class CompositeIdStore<IdType, ValueType extends Identifiable<IdType>> extends CompositeStore<IdType, ValueType>
    implements IdKeyedStore<IdType, ValueType>
{

    public CompositeIdStore(KeyValueStore<IdType, ValueType> primary, KeyValueStore<IdType, ValueType> secondary)
    {
        super(primary, secondary);
    }

    /**
     * Each value is keyed by its own getId through Maps.uniqueIndex, then saved to both primary and
     * secondary.
     */
    public ListenableFuture<Void> saveValues(Iterable<ValueType> values)
    {
        return save(Maps.uniqueIndex(values, new CompositeIdStore$1(this)));
    }
}
