/*
 * Row wrapper for InvitableFriendsAdapter: the view type picks the cell and tells the binder how
 * to cast the payload. Each instance draws the next stableId from one class-wide counter starting
 * at 0, and the values stay distinct across threads.
 */
package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

class InvitableFriendsListItem<T> {
    private static final AtomicLong idCounter = new AtomicLong(0);


    public static final int HEADER = 0;
    public static final int INVITABLE = 1;
    public static final int ACTION = 2;
    public static final int BUTTON = 3;

    private final int viewType;
    private T payload;
    private long stableId;

    public InvitableFriendsListItem(int viewType, T payload) {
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
