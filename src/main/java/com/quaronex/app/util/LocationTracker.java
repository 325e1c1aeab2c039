/*
 * Finds the device position through the fused location provider and sends it to the server.
 * refreshLocation acts only when no fetch time is stored or the stored one is over 15 minutes old;
 * fetchLocation then sends a recent last known fix or requests up to ten high-accuracy updates.
 * The first usable fix, or null when location is off or the service is unavailable, goes to
 * sendCoordinates, which stores the time, caches the fix, queues the request, stops updates and
 * clears both in-progress flags. One tracker is kept, rebuilt when a different activity asks for
 * it.
 */
package com.quaronex.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Coordinates;
import com.quaronex.app.data.prefs.AppStore;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    static final String TAG = LocationTracker.class.getSimpleName();
    private static LocationTracker instance = null;
    Context context;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Newest fix cached by cacheLocation; getLastLocation treats it as stale once it is 30 seconds
     * old.
     */
    private Location lastLocation;
    /**
     * Set while the updates requested by fetchLocation are registered, so a second fetch does not
     * request them again; cleared by sendCoordinates.
     */
    private AtomicBoolean requestInProgress = new AtomicBoolean(false);
    private AtomicBoolean fetchInProgress = new AtomicBoolean(false);


    /**
     * The activity auto-manages the client, connecting and disconnecting it with its lifecycle;
     * the request asks for high-accuracy fixes every 10 s, at most every 1 s, stopping after 10
     * updates.
     */
    private LocationTracker(FragmentActivity activity) {
        this.context = activity;
        apiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(activity, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Create the LocationRequest object
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(10 * 1000L)
                        .setFastestInterval(1000L)
                        .setNumUpdates(10);
    }

    /**
     * Calls from the same activity get the same tracker; another activity, such as the one that
     * replaces a destroyed one, gets a new tracker with its own client.
     */
    public static LocationTracker getInstance(FragmentActivity activity) {
        if (instance == null || instance.context != activity) {
            synchronized (LocationTracker.class) {
                if (instance == null || instance.context != activity)
                    instance = new LocationTracker(activity);
            }
        }
        return instance;
    }

    public boolean checkLocationEnabled() {
        return isLocationEnabled(context);
    }

    /**
     * True when the GPS or network provider is enabled; a provider whose check throws counts as
     * disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean network_enabled = false;
        boolean gps_enabled = false;
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);



        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ignored) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception e) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Example: a fetch time stored 10 minutes ago makes this return at once; one stored 20 minutes
     * ago, or none at all, starts a fetch unless one is already running.
     */
    public void refreshLocation() {
        Date fetchedTime = AppStore.getInstance(context).get(AppStore.locationFetchedTimeKey);
        if (fetchedTime == null || System.currentTimeMillis() - fetchedTime.getTime() > 15 * 60 * 1000) {
            // fetchInProgress stays set until sendCoordinates clears it, so concurrent callers do
            // nothing. Without a connected client nothing is fetched, so it is cleared at once and
            // onConnected fetches.
            if (fetchInProgress.compareAndSet(false, true)) {
                if (!checkLocationEnabled())
                    sendCoordinates(null);
                else if(apiClient.isConnected()) {
                    fetchLocation();
                } else {
                    fetchInProgress.set(false);
                }
            }
        }
    }

    /**
     * Refreshes the cache from the provider's last known fix when the cache is empty or its fix is
     * 30 seconds old or more; if the provider has none, the old cache, possibly null, is returned.
     */
    public Location getLastLocation() {
        if (lastLocation == null || lastLocation.getTime() <= (System.currentTimeMillis() - (30 * 1000))) {
            Location latest = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (latest != null)
                cacheLocation(latest);
        }
        return lastLocation;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Calls fetchLocation directly, bypassing refreshLocation's 15-minute check and
        // fetchInProgress, so every connection fetches.
        fetchLocation();
    }

    /**
     * Example: a last known fix 5 minutes old is sent at once; one 20 minutes old, or none, leads
     * to requestLocationUpdates, whose results arrive in onLocationChanged.
     */
    private void fetchLocation() {
        Location current = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (current != null && System.currentTimeMillis() - current.getTime() < 15 * 60 * 1000) {
            sendCoordinates(current);
        } else if (requestInProgress.compareAndSet(false, true)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "--------------Location services suspended. Please reconnect.");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes 15 minutes old or older are ignored and the listener waits for the next update.
        if (location != null && System.currentTimeMillis() - location.getTime() < 15 * 60 * 1000)
            sendCoordinates(location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.debug(TAG, "------------Location services connection failed with code " + connectionResult.getErrorCode());
        // SERVICE_DISABLED and codes 19 and 6 send null coordinates, which also clears the
        // in-progress flags; any other code is only reported to Crashlytics.
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_DISABLED || connectionResult.getErrorCode() == 19 || connectionResult.getErrorCode() == 6) {
            sendCoordinates(null);
        } else {
            Crashlytics.logException(new IllegalArgumentException(connectionResult.toString()));
        }
    }

    private void cacheLocation(final Location location) {
        // The fix is posted on the default EventBus through ThreadHelper.runAsync only when it is
        // the first or lies more than 0.5 m from the previous one; lastLocation is replaced either
        // way.
        if (lastLocation == null || location.distanceTo(lastLocation) > 0.5d) {
            ThreadHelper.runAsync(new Runnable() {
                @Override
                public void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(location);
                }
            });
        }
        lastLocation = location;
    }

    /**
     * A null location sends null latitude and longitude and leaves the stored fetch time as it
     * was, so the next refreshLocation fetches again.
     */
    public void sendCoordinates(Location location) {
        String lat = null, lng = null;

        if (location != null) {
            AppStore.getInstance(context).put(AppStore.locationFetchedTimeKey, new Date());
            cacheLocation(location);
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }

        Request<String> setCoordinatesRequest = UserApi.constructSetCoordinatesRequest(lat, lng, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            private void handleResponse(String response) {
                Logger.info(TAG, "Set Coordinates Response: " + response, true);
                ServerSync.refreshServerData(context);
            }
        });
        ApiHttpClient.getInstance().addToRequestQueue(setCoordinatesRequest, TAG);

        // Stops any updates fetchLocation requested; skipped when the client is not connected.
        if (apiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);

        requestInProgress.set(false);
        fetchInProgress.set(false);
    }

    /**
     * Null until some fix is known; otherwise the distance from that fix to other, formatted by
     * formatDistance.
     */
    public String getDistanceText(Coordinates other) {
        Location current = getLastLocation();
        if (current != null)
            return LocationTracker.formatDistance(Math.abs(LocationTracker.distanceBetween(current.getLatitude(), current.getLongitude(), other.getLatitude(), other.getLongitude())));
        return null;
    }

    public static float distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /**
     * Converts meters to miles. Example: 100 m is 0.062 mi, shown as 328ft; 500 m is 0.31 mi,
     * shown as 0.3mi; 5000 m is 3.11 mi, truncated to 3mi.
     */
    public static String formatDistance(double meters) {
        double miles = meters * 0.000621371;
        if (miles < 0.1) { // less than 0.1 mile
            int feet = (int) (miles * 5280);
            return String.format("%dft", feet);
        } else if (miles < 1.0) { // less than 1 mile
            return String.format("%.1fmi", miles);
        } else { // 1 mile or more
            return String.format("%dmi", (int) miles);
        }
    }
}
