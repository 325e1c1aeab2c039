/*
 * Two-level store for values that carry their own id. saveValues builds the id-to-value map that
 * the inherited composite save needs, and everything else comes from CompositeStore.
 */
package com.quaronex.app.data.base;

import com.google.common.base.Function;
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
        // If two values give the same id, Maps.uniqueIndex throws before any save starts.
        return save(Maps.uniqueIndex(values, new IdKeyFunction(this)));
    }

    /**
     * Guava Function that maps a value to its key by calling getId; apply casts its input to
     * Identifiable.
     */
    private static class IdKeyFunction implements Function
    {

        public Object toId(Identifiable identifiable)
        {
            return identifiable.getId();
        }

        @Override
        public Object apply(Object obj)
        {
            return toId((Identifiable)obj);
        }

        final CompositeIdStore store;

        IdKeyFunction(CompositeIdStore aStore)
        {
            store = aStore;
        }
    }
}
