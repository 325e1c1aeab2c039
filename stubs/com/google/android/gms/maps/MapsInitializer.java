/*
 * Always reports success.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * the stand-in maps need no set-up.
 */
public final class MapsInitializer {
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
