package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

/**
 * We want to be able to bind multiple view types to a RecyclerView,
 * so we need to wrap this multiple types in a envelop object
 */
class NotificationListEntry<T> {
    private final int type;
    private T value;
    private long serial;

    private static final AtomicLong counter = new AtomicLong(0);

    /**
     * Each entry takes the next value of this class's own counter, giving distinct serials in
     * creation order, starting from 0.
     */
    public NotificationListEntry(int type, T value) {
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
