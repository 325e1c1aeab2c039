package com.quaronex.app.data.base;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.NavigableSet;

class MultiValueCacheStore$1$1 implements Function
{

    /**
     * Turns a stored set back into the List form that MultiValueStore.load promises, through
     * Lists.newArrayList.
     */
    public List toList(NavigableSet navigableSet)
    {
        return Lists.newArrayList(navigableSet);
    }

    @Override
    public Object apply(Object obj)
    {
        return toList((NavigableSet)obj);
    }

    final MultiValueCacheStore$1 parent;

    MultiValueCacheStore$1$1(MultiValueCacheStore$1 aParent)
    {
        parent = aParent;
    }
}
