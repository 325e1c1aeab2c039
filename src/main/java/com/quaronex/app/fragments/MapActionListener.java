package com.quaronex.app.fragments;

import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.views.cells.ActionCallbacks;

/**
 * Routes map cell requests to the location walkthrough or the enable-location prompt. Each call
 * creates a new dialog.
 */
class MapActionListener implements ActionCallbacks {
    final GroupAdminFragment fragment;

    MapActionListener(GroupAdminFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFirstAction() {
        FragmentUtils.showDialogFragment(fragment.getActivity(), new LocationWalkthroughFragment());
    }

    @Override
    public void onSecondAction() {
        FragmentUtils.showDialogFragment(fragment.getActivity(), new EnableLocationFragment());
    }
}
