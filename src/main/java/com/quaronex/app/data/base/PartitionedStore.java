/*
 * Spreads one load over several smaller delegate loads and joins their maps into one, with
 * batchSize capping how many ids each delegate call sees. The per-batch futures are gathered with
 * allAsList, so the load fails if any batch fails. BatchMerger then folds the maps into a fresh
 * HashMap. The delegate and the batch size are the only state, and neither changes after
 * construction.
 */
package com.quaronex.app.data.base;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.util.ThreadHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Load calls the delegate once per element of Iterables.partition(idSet, batchSize). Save, remove and
 * clear pass straight through to the delegate, whole.
 */
public class PartitionedStore<IdType, ValueType>
    implements KeyValueStore<IdType, ValueType>
{

    public PartitionedStore(KeyValueStore<IdType, ValueType> aDelegate, int aBatchSize)
    {
        delegate = aDelegate;
        batchSize = aBatchSize;
    }

    @Override
    public ListenableFuture<Map<IdType, ValueType>> load(Iterable<IdType> idSet)
    {
        List<ListenableFuture<Map<IdType, ValueType>>> futures = Lists.newArrayList();
        // Iterables.partition rejects a batchSize below 1 and leaves the last batch short. For
        // example, 5 ids with batchSize 2 give [a, b], [c, d] and [e], so three delegate loads. An
        // empty idSet gives no batches and an empty result map.
        Iterator iterator = Iterables.partition(idSet, batchSize).iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Iterable<IdType> partition = (Iterable)iterator.next();
            // Every delegate load is started inside this loop before any result is read.
            // BatchMerger merges the results on ThreadHelper.executor.
            futures.add(delegate.load(partition));
        } while (true);
        return Futures.transform(Futures.allAsList(futures), new BatchMerger(this), ThreadHelper.executor);
    }

    @Override
    public ListenableFuture<Void> save(Map<IdType, ValueType> kvMap)
    {
        return delegate.save(kvMap);
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<IdType> idSet)
    {
        return delegate.remove(idSet);
    }

    @Override
    public void clear()
    {
        delegate.clear();
    }

    private final KeyValueStore<IdType, ValueType> delegate;
    private final int batchSize;

    private static class BatchMerger implements Function
    {

        /**
         * Later batches win on a shared key, which happens only when one id appears in two
         * batches.
         */
        public Map merge(List list)
        {
            Map result = Maps.newHashMap();
            Iterator iterator = list.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Map map = (Map)iterator.next();
                result.putAll(map);
            } while (true);
            return result;
        }

        @Override
        public Object apply(Object obj)
        {
            return merge((List)obj);
        }

        final PartitionedStore store;

        BatchMerger(PartitionedStore aStore)
        {
            store = aStore;
        }
    }
}
