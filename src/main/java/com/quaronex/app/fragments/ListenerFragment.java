/*
 * Base fragment that logs each lifecycle stage and forwards its callbacks to registered
 * LifecycleListener objects. The listener set is created by the first addListener call, so it
 * stays null until then, and every callback checks for that. onCreate and onStart forward after
 * calling super; resume, pause, stop, destroy, state saving and low memory forward before calling
 * super. It also gives subclasses back-press hooks.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quaronex.app.util.Logger;
import com.quaronex.app.views.LifecycleListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This parent fragment allows listeners to subscribe for fragment lifecycle
 * events, so they can partake in the event lifecycle.
 */
public class ListenerFragment
  extends Fragment
  implements LifecycleListener {
    /**
     * Stays null until a listener is added.
     */
    private Set<LifecycleListener> listeners = null;

    public void addListener(LifecycleListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            if (listeners == null) {
                // Listeners are held weakly so they can be garbage collected
                listeners = Collections.newSetFromMap(
                  new WeakHashMap<LifecycleListener, Boolean>()
                );
            }
            
            // Set semantics mean adding an equal listener twice still yields one call per event.
            listeners.add(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(getClass().getName(), "LIFE: onCreate");
        
        if (listeners != null) {
            // The set is iterated directly, so a listener must not call addListener from inside
            // one of these callbacks.
            for (LifecycleListener listener : listeners) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.info(getClass().getName(), "LIFE: onStart");

        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        Logger.info(getClass().getName(), "LIFE: onResume");

        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onResume();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.info(getClass().getName(), "LIFE: onPause");

        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onPause();
            }
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.info(getClass().getName(), "LIFE: onStop");

        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onStop();
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.info(getClass().getName(), "LIFE: onDestroy");

        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onDestroy();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onSaveInstanceState(outState);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onLowMemory();
            }
        }

        super.onLowMemory();
    }

    /**
     * Delegates to the activity's back handling and does nothing when the fragment is detached.
     */
    public void dispatchBackPressed() {
        Logger.info(getClass().getName(), "MCFLY -- Fragment back press");
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Returns false here; subclasses can override it to report that they handle the back press.
     */
    public boolean consumesBackPress() {
        return false;
    }
}
