package com.quaronex.app.fragments;

import android.view.View;

import com.quaronex.app.util.FragmentUtils;

class CountryClickListener implements  View.OnClickListener {
    final PhoneLoginFragment fragment;

    CountryClickListener(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        com.countrypicker.CountryPicker dialog = com.countrypicker.CountryPicker.newInstance("Select Country");
        // The selection listener is given the dialog so it can dismiss it after applying the
        // choice.
        dialog.setListener(new CountrySelectedListener(this, dialog));
        FragmentUtils.showDialogFragment(fragment.getActivity(), dialog);
    }
}
