/*
 * Shows the Invites tab explanation once; DismissableFragment handles the layout and the seen
 * flag.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.R;
import com.quaronex.app.data.prefs.AppStore;

/**
 * Explains the Invites tab once; a tap anywhere closes it and records it as seen.
 */
public class DownHistoryOnboardingDialog extends DismissableFragment {

    public DownHistoryOnboardingDialog() {
        // The layout to inflate and the AppStore key that records the dialog as seen.
        super(R.layout.dialog_down_history_onboarding, AppStore.hasSeenContextualOnboardingDownHistoryKey);
    }
}
