package com.quaronex.app.adapters;

/**
 * We want to be able to bind multiple view types to a RecyclerView,
 * so we need to wrap this multiple types in a envelop object
 */
class IndexedListEntry<T> {
    private final int type;
    private T value;
    private long serial;

    /**
     * Unlike the other entry classes, the serial comes from the caller, so the caller decides
     * whether serials are unique.
     */
    public IndexedListEntry(long serial, int type, T value) {
        this.type = type;
        this.value = value;
        this.serial = serial;
    }

    public final long getSerial() {
        return serial;
    }

    public final int getType() {
        return type;
    }
    public T getValue() {
        return value;
    }
}
