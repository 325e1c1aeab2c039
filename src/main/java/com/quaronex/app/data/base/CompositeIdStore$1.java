package com.quaronex.app.data.base;

import com.google.common.base.Function;

class CompositeIdStore$1 implements Function
{

    /**
     * Key function for saveValues; a null value fails here when getId is called.
     */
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

    CompositeIdStore$1(CompositeIdStore aStore)
    {
        store = aStore;
    }
}
