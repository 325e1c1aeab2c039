/*
 * Sends the typed code together with the E.164 number for checking, and on success finishes login.
 * Two forms of the number arrive in the arguments: a display form for the label, and the E.164
 * form for the request and for storage. On success the base auth listener runs first, then the
 * number is saved, every fragment is cleared and MainActivity is refreshed. On failure,
 * VerificationErrorListener handles the error.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;

/**
 * Second login step: the code from the verification text is checked by the server, which answers
 * with the logged-in user. The user and the phone number are stored, and the main screen rebuilt.
 */
public class PhoneVerificationFragment extends ListenerFragment {
    public static final String TAG = PhoneVerificationFragment.class.getSimpleName();

    private String phoneNumber;
    private String phoneE164;
    private EditText codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whoever opens this screen must set both keys. The plain number is only shown; the E.164
        // one is sent and stored.
        phoneNumber = getArguments().getString("BUNDLE_ARG_PHONE_NUMBER");
        phoneE164 = getArguments().getString("BUNDLE_ARG_PHONE_NUMBER_E164");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.phone_number)).setText("Code sent to " + phoneNumber);
        // Kept in a field so the click listener reads the text at the moment of the tap.
        codeInput = (EditText) view.findViewById(R.id.code_input);
        ((Button) view.findViewById(R.id.verify_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed. An empty code is still sent as it is.
                verify(v.getContext(), codeInput.getText().toString().trim());
            }
        });
    }

    private void verify(final Context context, String code) {
        Request<AuthedUser> request = UserApi.constructVerifyPhoneNumberRequest(phoneE164, code,
                new UserApi.BaseUserAuthSuccessListener(context) {
                    @Override
                    public void onResponse(AuthedUser user) {
                        // Stores the auth token and the user; with the number stored too, the
                        // login branch of MainActivity is left.
                        super.onResponse(user);
                        // Saved after super.onResponse, so the stored user and the number are both
                        // in place before the screens are rebuilt.
                        AppStore.getInstance(context).put(AppStore.phoneNumberKey, phoneE164);
                        // Read when the response arrives, so it reflects where the fragment is
                        // attached at that moment. If it is detached, getActivity gives null, and
                        // the instanceof test below is false for null, so no refresh happens.
                        FragmentActivity activity = getActivity();
                        FragmentUtils.clearAllFragments(activity);
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).refresh();
                        }
                    }
                },
                // A refused code is a ServerError, whose message DTLRequest has shown.
                new VerificationErrorListener(this, getActivity()));
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }
}
