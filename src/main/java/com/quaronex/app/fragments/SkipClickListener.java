/*
 * Skip action of the Facebook onboarding screen. It records in AppStore, using the tapped view's
 * context, that onboarding was seen, then clears every fragment from the activity.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;

class SkipClickListener implements View.OnClickListener {
    final FacebookOnboardingFragment fragment;

    SkipClickListener(FacebookOnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppStore.getInstance(v.getContext()).put(AppStore.hasSeenFacebookOnboardingKey, true);

        FragmentUtils.clearAllFragments(fragment.getActivity());
    }
}
