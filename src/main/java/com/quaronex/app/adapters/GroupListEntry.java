package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

/**
 * We want to be able to bind multiple view types to a RecyclerView,
 * so we need to wrap this multiple types in a envelop object
 */
class GroupListEntry<T> {
    private final int type;
    private T value;
    private long serial;

    private static final AtomicLong counter = new AtomicLong(0);

    /**
     * The counter belongs to this class alone, so serials are distinct among GroupListEntry
     * instances only. Other entry classes keep their own counters.
     */
    public GroupListEntry(int type, T value) {
        this.type = type;
        this.value = value;
        serial = counter.getAndIncrement();
    }

    public final int getType() {
        return type;
    }
    public T getValue() {
        return value;
    }
}
