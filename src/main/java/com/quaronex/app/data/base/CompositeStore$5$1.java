package com.quaronex.app.data.base;

import com.google.common.base.Function;

import java.util.Map;

class CompositeStore$5$1 implements Function
{

    /**
     * Drops the save's null result and passes on the map that was saved.
     */
    public Map toMap(Void ignored)
    {
        return map;
    }

    @Override
    public Object apply(Object obj)
    {
        return toMap((Void)obj);
    }

    final CompositeStore$5 parent;
    final Map map;

    CompositeStore$5$1(CompositeStore$5 aParent, Map aMap)
    {
        parent = aParent;
        map = aMap;
    }
}
