/*
 * Replaces the current screen with a new SettingsFragment when the settings button is tapped,
 * passing true to FragmentUtils.replaceFragment.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.util.FragmentUtils;

class SettingsClickListener implements View.OnClickListener {
    final DownHistoryFragment fragment;

    SettingsClickListener(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentUtils.replaceFragment(
          fragment.getActivity(),
          new SettingsFragment(),
          true);
    }
}
