/*
 * Only carries a name.
 */
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (the device's Play services can't be had here): names an API
 * that a GoogleApiClient is built with.
 */
public final class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
