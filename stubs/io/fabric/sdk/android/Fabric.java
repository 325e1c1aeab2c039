package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (the crash-reporting kits' host, not served by any registry here): it only
 * notes in Android's log which kits the app started.
 */
public class Fabric {
    /**
     * Only logs each kit, unlike Fabric, which initializes the kits and returns its instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
