package com.quaronex.app.data.base;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Joins the per-batch result maps that PartitionedStore.load collects into one map.
 */
class PartitionedStore$1 implements Function
{

    /**
     * Maps are merged in list order with putAll, so when two batches return the same key, the
     * later batch's value wins.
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

    PartitionedStore$1(PartitionedStore aStore)
    {
        store = aStore;
    }
}
