/*
 * Handles clicks on the invite page's back button by passing the hosting activity to
 * FragmentUtils.clearAllFragments.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.util.FragmentUtils;

class BackButtonClickListener implements View.OnClickListener {
    final InvitePageFragment fragment;
    BackButtonClickListener(InvitePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentUtils.clearAllFragments(fragment.getActivity());
    }
}
