/*
 * Row wrapper for GroupsAdapter, holding a view type and the payload its binder casts. Each
 * instance takes the next stableId from a counter shared by the class, starting at 0, and
 * AtomicLong keeps the values distinct across threads.
 */
package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

class GroupsListItem<T> {
    private static final AtomicLong idCounter = new AtomicLong(0);

    /**
     * GroupsAdapter's create and bind branches compare against these codes, so each must stay
     * distinct.
     */
    public static final int HEADER = 0;
    public static final int NOTIFICATION = 1;
    public static final int ACTION = 2;
    public static final int GROUP = 3;

    private final int viewType;
    private T payload;
    private long stableId;

    public GroupsListItem(int viewType, T payload) {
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
