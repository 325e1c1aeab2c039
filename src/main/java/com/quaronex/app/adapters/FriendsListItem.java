/*
 * Row wrapper for FacebookFriendsAdapter: the view type picks the cell and tells the binder how to
 * cast the payload. Each instance draws a stableId from one class-wide counter starting at 0, and
 * values stay distinct across threads.
 */
package com.quaronex.app.adapters;

import java.util.concurrent.atomic.AtomicLong;

class FriendsListItem<T> {
    private static final AtomicLong idCounter = new AtomicLong(0);


    /**
     * FacebookFriendsAdapter compares against these exact codes, so each must stay distinct.
     */
    public static final int HEADER = 0;
    public static final int FRIEND = 1;
    public static final int ACTION = 2;
    public static final int BUTTON = 3;

    private final int viewType;
    private T payload;
    private long stableId;

    public FriendsListItem(int viewType, T payload) {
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
