/*
 * Builds Gson that handles Date through DateAdapter and Ignored through IgnoredTypeAdapter. Each
 * call makes a new builder, so callers can add their own settings.
 */
package com.quaronex.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * Provides easy access to commonly used gson instances.
 */
public class GsonFactory {

    public static Gson createGson() {
        return createGsonBuilder().create();
    }

    public static GsonBuilder createGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(Ignored.class, new IgnoredTypeAdapter());
    }
}
