package com.quaronex.app.fragments;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.quaronex.app.util.PhoneNumberFormatter;

class CountrySelectedListener implements com.countrypicker.CountryPickerListener {
    final CountryClickListener parent;
    final com.countrypicker.CountryPicker dialog;

    CountrySelectedListener(CountryClickListener parent, com.countrypicker.CountryPicker dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onSelectCountry(String countryName, String isoCode) {
        // The calling code comes from libphonenumber, so isoCode "US" gives 1 and the button reads
        // "+1".
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCode);
        parent.fragment.countryButton.setText("+" + code);

        // Reset phone input with new format.
        parent.fragment.phoneInput.removeTextChangedListener(parent.fragment.phoneFormatter);
        // The text is read while the old formatter is detached, and digitsOnly strips its old
        // formatting before append sends the digits through the new formatter.
        String txt = parent.fragment.phoneInput.getText().toString();
        parent.fragment.phoneFormatter = new PhoneNumberFormatter(isoCode);
        parent.fragment.phoneInput.addTextChangedListener(parent.fragment.phoneFormatter);
        parent.fragment.phoneInput.setText("");         // Hack to reformat.
        parent.fragment.phoneInput.append(parent.fragment.digitsOnly(txt));
        dialog.dismiss();
    }
}
