package com.quaronex.app.data.base;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.Callable;

class MultiValueCacheStore$2 implements Callable
{

    /**
     * Each list becomes a fresh sorted set, so later append and removeValues calls can change it
     * in place.
     */
    public Void save()
    {
        store.cache.putAll(Maps.transformValues(kvMap, new MultiValueCacheStore$2$1(this)));
        return null;
    }

    @Override
    public Object call()
    {
        return save();
    }

    final MultiValueCacheStore store;
    final Map kvMap;

    MultiValueCacheStore$2(MultiValueCacheStore aStore, Map map)
    {
        store = aStore;
        kvMap = map;
    }
}
