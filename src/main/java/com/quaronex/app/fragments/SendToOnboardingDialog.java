/*
 * All the behavior comes from DismissableFragment. This class only supplies the layout to inflate
 * and the AppStore key to record.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.R;
import com.quaronex.app.data.prefs.AppStore;

/**
 * First-run help on the send screen; a tap anywhere dismisses it and marks it seen.
 */
public class SendToOnboardingDialog extends DismissableFragment {
    public SendToOnboardingDialog() {
        super(R.layout.fragment_send_to_onboarding, AppStore.hasSeenContextualOnboardingSendToKey);
    }
}
