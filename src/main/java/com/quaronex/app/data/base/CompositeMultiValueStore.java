package com.quaronex.app.data.base;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Composite whose levels hold lists per id. Append and removeValues go to both levels, then once
 * more to the primary.
 */
public class CompositeMultiValueStore<IdType, ValueType> extends CompositeStore<IdType, List<ValueType>>
    implements MultiValueStore<IdType, ValueType>
{

    public CompositeMultiValueStore(MultiValueStore<IdType, ValueType> aPrimary, MultiValueStore<IdType, ValueType> aSecondary)
    {
        super(aPrimary, aSecondary);
        // The same objects as primary and secondary, kept with the MultiValueStore type so append
        // and removeValues need no cast.
        primaryGroup = aPrimary;
        secondaryGroup = aSecondary;
    }

    @Override
    public ListenableFuture<Void> append(Map<IdType, ? extends Collection<ValueType>> map)
    {
        return Futures.transformAsync(Futures.allAsList(primaryGroup.append(map), secondaryGroup.append(map)), new CompositeMultiValueStore$1(this, map));
    }

    @Override
    public ListenableFuture<Void> removeValues(Collection<ValueType> values)
    {
        return Futures.transformAsync(Futures.allAsList(primaryGroup.removeValues(values), secondaryGroup.removeValues(values)), new CompositeMultiValueStore$2(this, values));
    }

    final MultiValueStore<IdType, ValueType> primaryGroup;
    private final MultiValueStore<IdType, ValueType> secondaryGroup;
}
