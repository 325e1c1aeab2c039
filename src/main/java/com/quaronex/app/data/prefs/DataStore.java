package com.quaronex.app.data.prefs;

/**
 * The top level abstract of a generic data storage object.  This does not
 * need to be a persistent data store, and instead can be an in-memory one.
 */
abstract class DataStore {

    public abstract <T> T get(PrefKey<T> key);

    public abstract <T> void put(PrefKey<T> key, T value);

    public boolean getBoolean(PrefKey<Boolean> key) {
        return getBooleanOr(key, false);
    }

    /**
     * A missing value, where get returns null, yields defaultVal. getBoolean uses false.
     */
    public boolean getBooleanOr(PrefKey<Boolean> key, boolean defaultVal) {
        Boolean retrieved = get(key);
        return retrieved != null ? retrieved.booleanValue() : defaultVal;
    }
}
