package com.quaronex.app.adapters;

/**
 * type is final and no setters exist, so a row never changes after construction.
 */
class ListRow<T> {
    private final int type;
    private T value;
    private long id;

    public ListRow(long id, int type, T value) {
        this.type = type;
        this.value = value;
        this.id = id;
    }

    public final long getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public T getValue() {
        return this.value;
    }
}
