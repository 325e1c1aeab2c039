/*
 * Callbacks for the Android lifecycle steps, state saving and low memory, for an implementer to
 * receive.
 */
package com.quaronex.app.views;

import android.os.Bundle;

public interface LifecycleListener {
    void onCreate(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle toSave);
    void onResume();
    void onPause();
    void onDestroy();
    void onLowMemory();
    void onStart();
    void onStop();
}
