package com.quaronex.app.data.base;

import com.google.common.base.Function;

import java.util.List;
import java.util.NavigableSet;
import java.util.concurrent.ConcurrentSkipListSet;

class MultiValueCacheStore$2$1 implements Function
{

    /**
     * Building a ConcurrentSkipListSet sorts by natural order and drops duplicates: [3, 1, 3] is
     * stored as {1, 3}. A null element throws.
     */
    public NavigableSet toSortedSet(List sortedList)
    {
        return new ConcurrentSkipListSet(sortedList);
    }

    @Override
    public Object apply(Object obj)
    {
        return toSortedSet((List)obj);
    }

    final MultiValueCacheStore$2 parent;

    MultiValueCacheStore$2$1(MultiValueCacheStore$2 aParent)
    {
        parent = aParent;
    }
}
