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
 * run after super in onCreate() and onStart(), but before super in onResume(), onPause(), onStop(),
 * onDestroy(), onSaveInstanceState() and onLowMemory().
 */
public class ListenableFragment extends android.support.v4.app.DialogFragment implements LifecycleListener {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(getClass().getName(), "LIFE: onCreate");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(getClass().getName(), "LIFE: onStart");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onStart();
            }
        }

        // Our back-press handler
        if (this.getDialog() != null) {
            // Set again on every onStart(), replacing the earlier key listener. Only the
            // ACTION_DOWN of back is consumed.
            this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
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
    public void onResume() {
        Logger.info(getClass().getName(), "LIFE: onResume");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onResume();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.info(getClass().getName(), "LIFE: onPause");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onPause();
            }
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.info(getClass().getName(), "LIFE: onStop");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onStop();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.info(getClass().getName(), "LIFE: onDestroy");
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (listeners != null) {
            for(LifecycleListener listener : listeners) {
                listener.onSaveInstanceState(outState);
            }
        }
        super.onSaveInstanceState(outState);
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

        if (getShowsDialog()) {
            // Subclasses return true from consumesBackPress to keep the dialog open.
            if (!this.consumesBackPress()) {
                dismiss();
            }
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    private boolean backEnabled = true;

    /**
     * With back disabled, the dialog can't be cancelled and a back press goes to onBackPressed.
     */
    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
        setCancelable(backEnabled);
    }

    /**
     * @return true when the press is consumed
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * @return true to keep the dialog open on back press
     */
    public boolean consumesBackPress() {
        return !backEnabled && onBackPressed();
    }
}
