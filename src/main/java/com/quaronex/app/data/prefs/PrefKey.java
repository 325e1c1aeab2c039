package com.quaronex.app.data.prefs;

import android.content.SharedPreferences;

import com.google.common.reflect.TypeToken;
import com.quaronex.app.util.GsonFactory;

/**
 * A class representing a prefkey -- used to uniquely identify where some
 * piece of data is stored.  Providing an abstraction class like this allows
 * for getting/storing data in the same type-safe fashion regardless of the
 * datastore in use.
 */
public abstract class PrefKey<T> {

    private static final String TAG = PrefKey.class.getName();

    private final String key;
    private final TypeToken<T> typeToken;

    /**
     * CONSTRUCTOR
     */
    public PrefKey(String key) {
        this.key = key;
        // Resolves T against the concrete subclass, so each key must be a subclass that binds T to
        // a real type, as every key class here does.
        this.typeToken = new TypeToken<T>(getClass()) {};
    }

    /**
     * Returns a string representation of the key used to read/write data to
     * the underlying persistence layer.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Stores a particular 'value' under this prefkey in the SharedPreferences
     * under the provided editor.  This method has no commit/apply on it;
     * SharedPrefsStore calls the apply afterwards.  A null value removes the key.
     *
     * Right now, this method simply does some gson magic to store the provided generic
     * T value in a json string.  If a subtype of this prefKey defines some other
     * more efficient way of caching/saving data down, then they can override this
     * method however far they deem necessary.
     */
    protected void write(SharedPreferences.Editor editor, T value) {
        if (value == null) {
            // Removing the entry instead of writing "null" makes a later read return null, just
            // like a key that was never written.
            editor.remove(key);
        } else {
            // Every value is stored as a JSON string, even a Boolean or an Integer.
            editor.putString(key, GsonFactory.createGson().toJson(value, typeToken.getType()));
        }
    }

    /**
     * Provides a way to extract from a provided preferences object the value
     * stored under this prefkey.  Note: This method MUST match the write method
     * defined above.
     *
     * Right now, this method uses gson, just like the write method.
     * As before, should this data type have a more optimized means
     * of reading in the data, then they can override this method as necessary.
     */
    public T read(SharedPreferences preferences) {
        // getString throws ClassCastException if a non-string value sits under this key name.
        String readin = preferences.getString(key, null);
        // Gson returns null for null input, so a missing key reads as null.
        return GsonFactory.createGson().fromJson(readin, typeToken.getType());
    }

    @Override
    public String toString() {
        return key;
    }
}
