package com.quaronex.app.data.prefs;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

/**
 * Wraps a concrete (presumably persistent) store, and logically extends it with
 * an in-memory caching layer.  So gets to this most likely
 * stop by to the underlying datastore at most once.
 */
class CachingStore extends DataStore {

    private Map<String, Object> cache;
    private DataStore delegate;

    CachingStore(DataStore delegate) {
        cache = Collections.synchronizedMap(Maps.<String, Object>newHashMap());
        this.delegate = delegate;
    }

    @Override
    public <T> T get(PrefKey<T> key) {
        // containsKey rather than a null check, so a cached null counts as a hit. The cast assumes
        // each key string is always used with one value type.
        if (cache.containsKey(key.getKey()))
            return (T) cache.get(key.getKey());

        T value = delegate.get(key);
        cache.put(key.getKey(), value);
        return value;
    }

    @Override
    public <T> void put(PrefKey<T> key, T value) {
        // The cache is updated first, so later reads see the new value before the delegate's write
        // reaches disk.
        cache.put(key.getKey(), value);
        delegate.put(key, value);
    }
}
