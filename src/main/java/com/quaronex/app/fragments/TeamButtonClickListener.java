package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.util.ShareHelper;

/**
 * Passes the message's text and the hosting activity to ShareHelper.smsIntent.
 */
class TeamButtonClickListener implements View.OnClickListener {
    final InfoPageFragment fragment;

    TeamButtonClickListener(InfoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(ShareHelper.smsIntent(fragment.getActivity(), fragment.infoMessage.getTextMessage()));
    }
}
