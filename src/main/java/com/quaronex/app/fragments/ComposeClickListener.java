/*
 * Handles a tap on the FAQ team view. It takes the section's composer text, falls back to a fixed
 * greeting when that text is null, and passes it to ShareHelper.fetchTeamNumbers with the
 * fragment's activity.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.util.ShareHelper;

class ComposeClickListener implements View.OnClickListener {
    final FaqFragment fragment;

    ComposeClickListener(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String message = fragment.faqSection.getComposerText();
        if (message == null) {
            message = "Hey Team Acme! I have a question for you:";
        }
        ShareHelper.fetchTeamNumbers(fragment.getActivity(), message);
    }
}
