/*
 * Handles the help button on the friends-and-news screen. It shows the "newsNotifications" FAQ
 * section from the server constants as a dialog when one exists. Otherwise it opens an SMS intent
 * with a prefilled question.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.data.models.FaqSection;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.ShareHelper;

class QuestionClickListener implements View.OnClickListener {
    final FriendsAndNewsFragment fragment;

    QuestionClickListener(FriendsAndNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FaqSection section = ServerConstants.getFaq(fragment.getContext(), "newsNotifications");
        // A missing FAQ section falls back to a text message instead of doing nothing.
        if (section != null) {
            FragmentUtils.showDialogFragment(fragment.getActivity(), FaqFragment.newInstance(section));
        } else {
            fragment.startActivity(ShareHelper.smsIntent(fragment.getActivity(), "Hey Team DTL! I have a question for you about news:"));
        }
    }
}
