package com.quaronex.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.PhoneNumberFormatter;
import com.quaronex.app.util.ToastHelper;

import java.util.Locale;

public class PhoneLoginFragment extends ListenerFragment {
    public static final String TAG = PhoneLoginFragment.class.getSimpleName();

    Button countryButton;
    Button submitButton;
    PhoneNumberFormatter phoneFormatter;
    EditText phoneInput;
    /**
     * It is created with the fragment so that EditorActionListener can reuse the same handler as
     * the button.
     */
    View.OnClickListener submitClickListener = new SubmitClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_phone_number, container, false);
    }

    /**
     * Only characters that Character.isDigit accepts are kept, so "(555) 123-4567" becomes
     * "5551234567" and empty input gives an empty string.
     */
    String digitsOnly(String input) {
        StringBuilder result = new StringBuilder();
        for (char character : input.toCharArray()) {
            if (Character.isDigit(character)) {
                result.append(character);
            }
        }
        return result.toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first formatter has no region, and CountrySelectedListener replaces it once a
        // country is picked.
        phoneFormatter = new PhoneNumberFormatter();
        phoneInput = (EditText) view.findViewById(R.id.phone_number_input);
        phoneInput.addTextChangedListener(phoneFormatter);
        phoneInput.setOnEditorActionListener(new EditorActionListener(this));

        countryButton = (Button) view.findViewById(R.id.country_code);
        countryButton.setOnClickListener(new CountryClickListener(this));

        // Try to get the user's phone number to auto-fill.
        TelephonyManager telephoneManager = (TelephonyManager) view.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // phoneNumber stays null when there is no telephony service or no known line number, and
        // then nothing is prefilled.
        String phoneNumber = null;
        if (telephoneManager != null) {
            phoneNumber = telephoneManager.getLine1Number();
        }

        if (phoneNumber != null) {
            try {
                // The default locale's country is the parse region, unless the number starts with
                // + and its own country code.
                Locale locale = Locale.getDefault();
                String isoCode = locale != null ? locale.getCountry() : null;
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, isoCode);
                countryButton.setText("+" + number.getCountryCode());
                phoneInput.setText("");
                // Clearing and then appending sends the digits through the attached formatter, and
                // Long.toString drops any leading zero of the national number.
                phoneInput.append(Long.toString(number.getNationalNumber()));
            } catch (NumberParseException exception) {
                // A parse failure is only logged and reported to Crashlytics, and the fields are
                // left unfilled.
                Logger.info(TAG, "Invalid number: " + phoneNumber);
                com.crashlytics.android.Crashlytics.logException(exception);
            }
        }

        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // phoneInput is null until onViewCreated has run.
        if (phoneInput != null) {
            // Focus the phone input and show the keyboard.
            phoneInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        // The keyboard is hidden only when some view in the activity has focus, and the activity
        // must still be attached here.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns the number in E.164 form, or null when it cannot be parsed or is not valid; a
     * leading + with a country code, as the submit text has, takes precedence over the locale
     * region.
     */
    public static String toE164(String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Locale locale = Locale.getDefault();
            String isoCode = locale != null ? locale.getCountry() : null;

            Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, isoCode);
            if (phoneUtil.isValidNumber(number)) {
                return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException exception) {
            // Do nothing.
        }

        return null;
    }

    /**
     * When toE164 gives null, a toast is shown and the screen stays. Otherwise the request is
     * queued with no success listener, and the verification screen opens at once without waiting
     * for a response; VerificationErrorListener handles failures.
     */
    void requestVerification(final Activity activity, String phoneNumber) {
        String e164 = toE164(phoneNumber);
        if (e164 == null) {
            ToastHelper.show(activity, "Whoops! Please enter a valid phone number!", Toast.LENGTH_SHORT);
            return;
        }

        Response.Listener<String> successListener = null;
        Response.ErrorListener errorListener = new VerificationErrorListener(this, activity);
        Request request =
           UserApi.constructSendVerificationTextRequest(e164, successListener, errorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        showVerificationScreen(phoneNumber, e164);
    }

    private void showVerificationScreen(String phoneNumber, String phoneE164) {
        Fragment fragment = new PhoneVerificationFragment();
        Bundle args = new Bundle();
        // Both the display text and the E.164 form are passed under fixed argument keys.
        args.putString("BUNDLE_ARG_PHONE_NUMBER", phoneNumber );
        args.putString("BUNDLE_ARG_PHONE_NUMBER_E164", phoneE164);
        fragment.setArguments(args);
        FragmentUtils.replaceFragment(getActivity(), fragment, true);
    }
}
