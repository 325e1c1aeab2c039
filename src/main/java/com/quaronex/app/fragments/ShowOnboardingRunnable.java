/*
 * A Runnable that holds DownHistoryFragment and reads the fragment's activity only when it runs.
 * Each run builds a fresh DownHistoryOnboardingDialog rather than reusing one.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.util.FragmentUtils;

/**
 * Shows a new onboarding dialog on the main thread each time it runs.
 */
class ShowOnboardingRunnable implements Runnable {
    final DownHistoryFragment fragment;

    ShowOnboardingRunnable(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FragmentUtils.showDialogFragment(fragment.getActivity(), new DownHistoryOnboardingDialog());
    }
}
