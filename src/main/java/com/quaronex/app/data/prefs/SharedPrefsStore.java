package com.quaronex.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A DataStore in which the data is persisted in SharedPreferences under the
 * hood.
 */
class SharedPrefsStore extends DataStore {

    private Context context;
    private SharedPreferences preferences;

    /**
     * CONSTRUCTOR
     * Sets up this shared prefs store to explicitly read/write from a particular
     * context, and to read/write these values in a particular namespace
     * (so they don't conflict with other stores or SharedPreferences).
     */
    protected SharedPrefsStore(Context context, String namespace) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app. Each namespace gets its own
        // preferences file, so keys cannot collide across stores.
        this.preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    @Override
    public <T> T get(PrefKey<T> key) {
        return key.read(preferences);
    }

    @Override
    public <T> void put(PrefKey<T> key, T value) {
        SharedPreferences.Editor editor = preferences.edit();
        key.write(editor, value);
        // apply updates the in-memory prefs at once and writes to disk in the background, without
        // reporting whether the write succeeded.
        editor.apply();
    }

}
