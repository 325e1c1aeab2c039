/*
 * First onboarding screen, which asks the user to log in with Facebook to find friends or to skip.
 * onCreate initialises the Facebook SDK and registers LoginCallback on a CallbackManager.
 * onActivityResult must forward every result to that manager, or the login outcome never reaches
 * the callback. onViewCreated builds the progress dialog that LoginClickListener shows and the
 * login listeners later dismiss, then styles and wires the login and skip buttons.
 */
package com.quaronex.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.quaronex.app.R;
import com.joanzapata.iconify.Iconify;

public class FacebookOnboardingFragment extends ListenerFragment {
    public static final String TAG = FacebookOnboardingFragment.class.getName();

    /**
     * Package-private so that LoginClickListener, LoginCallback and the friends fetch listeners
     * can show and dismiss it.
     */
    Dialog progressDialog;

    private Button loginButton;
    private TextView skipButton;
    private TextView emojiView;
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the CallbackManager and LoginManager calls below use it.
        com.facebook.FacebookSdk.sdkInitialize(getContext().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new LoginCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login returns through the activity result; without this forwarding
        // LoginCallback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facebook_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Construct the progress dialog
        ProgressBar progressBar = new ProgressBar(view.getContext());
        progressBar.setIndeterminate(true);
        progressBar.setPadding(35, 35, 35, 35);
        progressDialog = new Dialog(view.getContext());
        progressDialog.setContentView(progressBar);

        loginButton = (Button) view.findViewById(R.id.facebook_login_button);
        skipButton = (TextView) view.findViewById(R.id.skip_button);
        emojiView = (TextView) view.findViewById(R.id.emoji);
        // Adds the underline flag to the existing paint flags rather than replacing them.
        skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emojiView.setText("\uD83D\uDE0E\uD83D\uDE4C\uD83C\uDF89");
        // Clearing the transformation method keeps the button from transforming the label, such as
        // upper-casing it, so the text Iconify computes is shown as given.
        loginButton.setTransformationMethod(null);
        loginButton.setText(Iconify.compute(view.getContext(), "{fa-facebook-square} FIND FRIENDS",
                        loginButton));

        skipButton.setOnClickListener(new SkipClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
    }
}
