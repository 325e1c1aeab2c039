/*
 * Hands its map to the callback later, on the main thread. Lifecycle calls do nothing except
 * onDestroy, which clears the markers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * a plain view that holds one GoogleMap (its camera and markers) and draws no tiles.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onStop() { }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) { }

    public void onLowMemory() { }
}
