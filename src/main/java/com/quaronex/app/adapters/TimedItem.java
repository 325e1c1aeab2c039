/*
 * Holds a value with an id chosen by the caller, an int type, and a flag that defaults to false.
 * The id field is package-visible and not final, unlike the type.
 */
package com.quaronex.app.adapters;

class TimedItem<T> {

    long id;

    private final int type;
    private T value;
    private boolean flagged;

    public TimedItem(long id, int type, T value) {
        this(id, type, value, false);
    }

    public TimedItem(long id, int type, T value, boolean flagged) {

        this.type = type;
        this.value = value;
        this.id = id;
        this.flagged = flagged;
    }

    public final long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
