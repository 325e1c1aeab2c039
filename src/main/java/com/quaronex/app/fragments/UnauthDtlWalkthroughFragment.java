/*
 * A dialog that inflates the walkthrough layout and sends its next button through handleBackPress.
 * Whenever consumesBackPress is asked, it stores the seen flag before returning the parent's
 * answer.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronex.app.R;
import com.quaronex.app.data.prefs.AppStore;

/**
 * A one-screen walkthrough; its next button takes the same path as back.
 */
public class UnauthDtlWalkthroughFragment extends BorderlessDialogFragment {

  protected final String tag = getClass().getSimpleName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_unauth_dtl_walkthrough, container, false);
  }

  @Override
  public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reuses the back handling instead of dismissing directly, so leaving by next and leaving
        // by back behave alike.
        handleBackPress();
      }
    });
  }

  @Override
  public boolean consumesBackPress() {
    // Records the walkthrough as seen each time this is asked, then defers to the parent's answer.
    AppStore.getInstance(getContext()).put(AppStore.hasSeenUnauthDtlWalkthroughKey, true);
    return super.consumesBackPress();
  }
}
