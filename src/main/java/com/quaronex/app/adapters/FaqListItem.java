/*
 * Pairs a view type with its payload for one FAQ row. Each instance takes the next stableId from a
 * counter shared by the whole class, starting at 0, and AtomicLong keeps the values distinct
 * across threads.
 */
package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

class FaqListItem<T> {
    private static final AtomicLong idCounter = new AtomicLong(0);

    public static final int FAQ_QUESTION = 0;

    private final int viewType;
    private T payload;
    private long stableId;

    public FaqListItem(int viewType, T payload) {
        this.viewType = viewType;
        this.payload = payload;
        this.stableId = idCounter.getAndIncrement();
    }

    public final int getViewType() {
        return viewType;
    }

    public T getPayload() {
        return payload;
    }
}
