package com.quaronex.app.data.base;

import com.google.common.base.Function;

import java.util.Map;

class CompositeStore$4$1 implements Function
{

    /**
     * Secondary values overwrite equal keys in the copied primary map, because putAll keeps the
     * later value.
     */
    public Map putAllInto(Map map)
    {
        target.putAll(map);
        return target;
    }

    @Override
    public Object apply(Object obj)
    {
        return putAllInto((Map)obj);
    }

    final CompositeStore$4 parent;
    final Map target;

    CompositeStore$4$1(CompositeStore$4 aParent, Map map)
    {
        parent = aParent;
        target = map;
    }
}
