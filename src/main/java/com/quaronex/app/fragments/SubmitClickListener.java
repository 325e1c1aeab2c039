package com.quaronex.app.fragments;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final PhoneLoginFragment fragment;

    SubmitClickListener(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With the leading "+code", the number parses as international whatever the default region
        // is.
        fragment.requestVerification(fragment.getActivity(),
                                     fragment.countryButton.getText().toString() + " " + fragment.phoneInput.getText().toString());
    }
}
