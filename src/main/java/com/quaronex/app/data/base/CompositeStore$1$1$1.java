package com.quaronex.app.data.base;

import com.google.common.base.Function;

import java.util.Map;

class CompositeStore$1$1$1 implements Function
{

    /**
     * Returns the shared foundMap, which now holds primary and secondary hits together.
     */
    public Map toMap(Void ignored)
    {
        return parent.parent.foundMap;
    }

    @Override
    public Object apply(Object obj)
    {
        return toMap((Void)obj);
    }

    final CompositeStore$1$1 parent;

    CompositeStore$1$1$1(CompositeStore$1$1 aParent)
    {
        parent = aParent;
    }
}
