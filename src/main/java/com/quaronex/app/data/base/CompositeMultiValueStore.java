/*
 * Layers two multi-value stores so that list edits reach both of them. The constructor keeps each
 * level a second time under its MultiValueStore type, because the fields inherited from
 * CompositeStore only offer KeyValueStore methods. append and removeValues start the same change
 * on the primary and the secondary together and wait for both through allAsList. They then run the
 * change once more on the primary alone, and that future becomes the result. load, save, remove
 * and clear are inherited unchanged.
 */
package com.quaronex.app.data.base;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CompositeMultiValueStore<IdType, ValueType> extends CompositeStore<IdType, List<ValueType>>
    implements MultiValueStore<IdType, ValueType>
{

    public CompositeMultiValueStore(MultiValueStore<IdType, ValueType> aPrimary, MultiValueStore<IdType, ValueType> aSecondary)
    {
        super(aPrimary, aSecondary);
        primaryGroup = aPrimary;
        secondaryGroup = aSecondary;
    }

    @Override
    public ListenableFuture<Void> append(Map<IdType, ? extends Collection<ValueType>> map)
    {
        // If either first append fails, allAsList fails and the follow-up primary append never
        // runs.
        return Futures.transformAsync(Futures.allAsList(primaryGroup.append(map), secondaryGroup.append(map)), new AppendToPrimaryAgain(this, map));
    }

    @Override
    public ListenableFuture<Void> removeValues(Collection<ValueType> values)
    {
        return Futures.transformAsync(Futures.allAsList(primaryGroup.removeValues(values), secondaryGroup.removeValues(values)), new RemoveFromPrimaryAgain(this, values));
    }

    final MultiValueStore<IdType, ValueType> primaryGroup;
    private final MultiValueStore<IdType, ValueType> secondaryGroup;

    /**
     * Runs after both levels have appended; the list of their Void results is ignored.
     */
    private static class AppendToPrimaryAgain implements AsyncFunction<List<Void>, Void>
    {

        @Override
        public ListenableFuture<Void> apply(List<Void> list)
        {
            return store.primaryGroup.append(map);
        }

        final CompositeMultiValueStore store;
        final Map map;

        AppendToPrimaryAgain(CompositeMultiValueStore aStore, Map aMap)
        {
            store = aStore;
            map = aMap;
        }
    }

    private static class RemoveFromPrimaryAgain implements AsyncFunction<List<Void>, Void>
    {

        @Override
        public ListenableFuture<Void> apply(List<Void> list)
        {
            // The values go down exactly as given, with no ids attached.
            return store.primaryGroup.removeValues(values);
        }

        final CompositeMultiValueStore store;
        final Collection values;

        RemoveFromPrimaryAgain(CompositeMultiValueStore aStore, Collection collection)
        {
            store = aStore;
            values = collection;
        }
    }
}
