/*
 * Holds one shared fused provider.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services (the device's Play services can't be had here): the location
 * API, whose fused provider hands on to Android's LocationManager.
 */
public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
