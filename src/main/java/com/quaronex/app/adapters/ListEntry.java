package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

/**
 * We want to be able to bind multiple view types to a RecyclerView,
 * so we need to wrap this multiple types in a envelop object
 */
class ListEntry<T> {
    private final int type;
    private T value;
    private long serial;

    private static final AtomicLong counter = new AtomicLong(0);

    /**
     * Each entry takes the next value of the shared counter, so serials are distinct across all
     * ListEntry instances and follow creation order.
     */
    public ListEntry(int type, T value) {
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
