/*
 * Pairs a value with an integer id and a timestamp, all set once by the constructor and exposed
 * only through getters.
 */
package com.quaronex.app.adapters;

class TimedEntry<T> {

	private final int id;
	private T value;
	private long timestamp;

	public TimedEntry(long timestamp, int id, T value) {
		this.id = id;
		this.value = value;
		this.timestamp = timestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final int getId() {
		return id;
	}

	public T getValue() {
		return value;
	}
}
