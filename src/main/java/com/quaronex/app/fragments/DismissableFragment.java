/*
 * Inflates the given layout as a dialog whose root view, made clickable and focusable, calls
 * handleBackPress on any tap. When a preference key was supplied, that key is set to true in
 * AppStore before the inherited back handling runs.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.data.prefs.PrefKey;

public abstract class DismissableFragment extends BorderlessDialogFragment {

  private int layoutRes;
  private PrefKey<Boolean> prefKey;

  public DismissableFragment(int layoutRes, PrefKey<Boolean> prefKey) {
    this.layoutRes = layoutRes;
    this.prefKey = prefKey;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(layoutRes, container, false);

    v.setClickable(true);
    v.setFocusable(true);
    v.setFocusableInTouchMode(true);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleBackPress();
      }
    });

    return v;
  }

  @Override
  public void handleBackPress() {
    // A null key skips the write, so the tap only reaches the inherited handling.
    if (prefKey != null) {
      AppStore.getInstance(getContext()).put(prefKey, true);
    }
    super.handleBackPress();
  }
}
