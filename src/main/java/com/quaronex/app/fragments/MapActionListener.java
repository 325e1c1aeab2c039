/*
 * Answers the map cell's help and enable-location buttons by showing the location walkthrough or
 * enable-location dialog over the admin fragment's activity.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.views.cells.ChatMapCallbacks;

class MapActionListener implements ChatMapCallbacks {
    final GroupAdminFragment fragment;

    MapActionListener(GroupAdminFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHelpClicked() {
        FragmentUtils.showDialogFragment(fragment.getActivity(), new LocationWalkthroughFragment());
    }

    @Override
    public void onEnableLocationClicked() {
        FragmentUtils.showDialogFragment(fragment.getActivity(), new EnableLocationFragment());
    }
}
