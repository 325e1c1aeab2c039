package com.quaronex.app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quaronex.app.util.Logger;
import com.quaronex.app.views.LifecycleListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Logs each lifecycle override and forwards it to every registered LifecycleListener. Listeners
 * run after super in a() and f(), but before super in y(), z(), g(), A(), e() and onLowMemory().
 */
public class ListenableFragment extends android.support.v4.app.q implements LifecycleListener {
    // Listeners for the fragment lifecycle, held through weak references.
    private Set<LifecycleListener> listeners = null;

    /**
     * Null is ignored and adding the same listener twice keeps one entry. The set is created on
     * first add, so it stays null until then, which is why every callback checks for null.
     */
    public void addListener(LifecycleListener listener) {
        if (listener != null) {
            if (listeners == null) {
                // Weak keys let a listener referenced nowhere else be collected and drop out of
                // the set without being removed.
                listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
            }
            listeners.add(listener);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Logger.info(getClass().getName(), "LIFE: onCreate");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.a(savedInstanceState);
            }
        }
    }

    @Override
    public void f() {
        super.f();
        Logger.info(getClass().getName(), "LIFE: onStart");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.f();
            }
        }

        // Our back-press handler
        if (this.b() != null) {
            // Set again on every f(), replacing the earlier key listener. Only the ACTION_DOWN of
            // back is consumed.
            this.b().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        handleBackPress();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void y() {
        Logger.info(getClass().getName(), "LIFE: onResume");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.y();
            }
        }

        super.y();
    }

    @Override
    public void z() {
        Logger.info(getClass().getName(), "LIFE: onPause");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.z();
            }
        }

        super.z();
    }

    @Override
    public void g() {
        Logger.info(getClass().getName(), "LIFE: onStop");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.g();
            }
        }
        super.g();
    }

    @Override
    public void A() {
        Logger.info(getClass().getName(), "LIFE: onDestroy");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.A();
            }
        }
        super.A();
    }

    @Override
    public void e(Bundle outState) {
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.e(outState);
            }
        }
        super.e(outState);
    }

    @Override
    public void onLowMemory() {
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onLowMemory();
            }
        }
        super.onLowMemory();
    }

    /**
     * Dismisses the dialog on back press unless the press is consumed;
     * when not shown as a dialog, forwards the press to the activity.
     */
    public void handleBackPress() {
        Logger.info(getClass().getName(), "MCFLY -- Dialog Fragment back press");

        if (d()) {
            // Subclasses return true from consumesBackPress to keep the dialog open.
            if (!this.consumesBackPress()) {
                a();
            }
        } else {
            if (m() != null) {
                m().onBackPressed();
            }
        }
    }

    /**
     * @return true to keep the dialog open on back press
     */
    public boolean consumesBackPress() {
        return false;
    }
}
