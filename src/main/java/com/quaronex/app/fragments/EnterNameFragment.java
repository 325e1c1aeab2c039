/*
 * Lets a user set a handle, first name, last name and profile picture, prefilled from the stored
 * user and the current Facebook profile. pictureUrl, facebookPictureUrl and pictureSource are
 * shared by the profile tracker, the picture dialog and the submit handler. A Facebook picture
 * chosen before login is applied when the tracker reports the new profile. Submitting posts the
 * names. On success it may re-upload the chosen picture on an IO thread, then clears the fragments
 * and hands control to MainActivity. The Facebook login flow needs onActivityResult to reach
 * callbackManager.
 */
package com.quaronex.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Profile;
import com.google.common.collect.ImmutableList;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.ServerError;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.IoTask;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnterNameFragment extends ListenerFragment {
    public static final String TAG = EnterNameFragment.class.getSimpleName();

    Button submitButton;
    /**
     * The picture to upload on a successful submit; it stays null when neither the stored user nor
     * Facebook supplies one.
     */
    String pictureUrl = null;
    String facebookPictureUrl = null;
    /**
     * Only STATE_FACEBOOK_PICTURE lets a Facebook profile change replace the displayed picture.
     * This keeps a user's own stored picture from being overwritten.
     */
    int pictureSource = STATE_UNSET;

    private static int STATE_UNSET = 0;
    private static int STATE_USER_PICTURE = 1;
    static int STATE_FACEBOOK_PICTURE = 2;

    private com.facebook.ProfileTracker profileTracker;
    private com.facebook.CallbackManager callbackManager;

    CircleImageView profilePictureView;
    EditText handleInput;
    EditText firstNameInput;
    EditText lastNameInput;

    public static EnterNameFragment newInstance() {
        EnterNameFragment fragment = new EnterNameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the login started by useFacebookPicture finish and update the
        // current profile.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public EnterNameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the callback manager and profile tracker are created,
        // since both are SDK objects.
        com.facebook.FacebookSdk.sdkInitialize(getContext().getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();

        // The SDK's ProfileTracker starts tracking when it is constructed, and onDestroy stops it.
        // It always refreshes facebookPictureUrl but swaps the shown picture only in the Facebook
        // state.
        profileTracker = new com.facebook.ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                facebookPictureUrl = getProfilePictureUri(newProfile);

                if (facebookPictureUrl != null && pictureSource == STATE_FACEBOOK_PICTURE) {
                    pictureUrl = facebookPictureUrl;
                    com.squareup.picasso.Picasso.with(getContext()).load(pictureUrl).into(profilePictureView);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enter_name, container, false);

        profilePictureView = (CircleImageView) view.findViewById(R.id.profile_picture);
        handleInput = (EditText) view.findViewById(R.id.handle_input);
        firstNameInput = (EditText) view.findViewById(R.id.first_name_input);
        lastNameInput = (EditText) view.findViewById(R.id.last_name_input);

        // Existing user data
        AuthedUser existingUser = AppStore.getUser(view.getContext());
        Profile facebookProfile = Profile.getCurrentProfile();

        String handle = null;
        String firstName = null;
        String lastName = null;

        if (existingUser != null) {
            handle = existingUser.getHandle();
            firstName = existingUser.getFirstName();
            lastName = existingUser.getLastName();
        }

        if (handle != null) {
            handleInput.setText(handle);
        }
        // Stored names win, and Facebook names only fill fields the stored user lacks.
        if (firstName != null) {
            firstNameInput.setText(firstName);
        } else if (facebookProfile != null) {
            firstNameInput.setText(facebookProfile.getFirstName());
        }
        if (lastName != null) {
            lastNameInput.setText(lastName);
        } else if (facebookProfile != null) {
            lastNameInput.setText(facebookProfile.getLastName());
        }

        facebookPictureUrl = getProfilePictureUri(facebookProfile);

        // determine the picture source
        if (existingUser != null && !existingUser.isProfilePictureDefault()
                && existingUser.getProfilePictureUrl() != null) {
            pictureUrl = existingUser.getProfilePictureUrl();
            pictureSource = STATE_USER_PICTURE;
        } else if (facebookPictureUrl != null) {
            pictureUrl = facebookPictureUrl;
            pictureSource = STATE_FACEBOOK_PICTURE;
        } else if (existingUser != null && existingUser.getProfilePictureUrl() != null) {
            pictureUrl = existingUser.getProfilePictureUrl();
            pictureSource = STATE_USER_PICTURE;
        }

        if (pictureUrl != null) {
            com.squareup.picasso.Picasso.with(view.getContext()).load(pictureUrl).noFade().into(profilePictureView);
        }
        // Opens a cancelable dialog whose only item switches to the Facebook picture; the label
        // string is compared to tell which item was tapped.
        profilePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String importLabel = "Import from Facebook";
                final CharSequence[] items = { importLabel };
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (importLabel.equals(items[which])) {
                            useFacebookPicture();
                        }
                    }
                });
                builder.setCancelable(true).show();
            }
        });

        handleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Next, or a hardware Enter key-down, moves focus along handle, then first name,
                // then last name. The null check covers IME actions that come without a key event.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    firstNameInput.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        firstNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    lastNameInput.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        lastNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Submitting from the keyboard goes through the same click handler, so the
                    // same guard against double submission applies.
                    submitButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            // Held by this listener instance, so only one submit request is in flight at a time.
            // The success and error callbacks reset it to allow another try.
            private final AtomicBoolean submitInProgress = new AtomicBoolean(false);

            @Override
            public void onClick(final View view) {
                if (submitInProgress.compareAndSet(false, true)) {
                    // Values are trimmed before sending, so surrounding spaces never reach the
                    // server.
                    final String typedHandle = handleInput.getText().toString().trim();
                    final String typedFirstName = firstNameInput.getText().toString().trim();
                    final String typedLastName = lastNameInput.getText().toString().trim();

                    // Post form
                    Request<AuthedUser> req = UserApi.constructSetHandleAndNameRequest(
                            typedHandle, typedFirstName, typedLastName,
                            new UserApi.BaseUserAuthSuccessListener(getActivity()) {
                                @Override
                                public void onResponse(AuthedUser user) {
                                    super.onResponse(user);
                                    Logger.info(TAG, "Updated user name: " + typedFirstName + " " + typedLastName, true);

                                    // upload picture if assigned
                                    if (pictureUrl != null &&
                                            (user.getProfilePictureUrl() == null ||
                                                    !user.getProfilePictureUrl().equals(pictureUrl))) {
                                        ThreadHelper.runIo(new IoTask() {
                                            @Override
                                            public void execute() throws IOException {
                                                uploadProfilePicture(view.getContext(), pictureUrl);
                                            }
                                        });
                                    }

                                    // clear other fragments and continue in the main activity
                                    android.support.v4.app.FragmentActivity activity = EnterNameFragment.this.getActivity();
                                    // The fragment may have been detached while the request was
                                    // pending, in which case navigation is skipped.
                                    if (activity != null) {
                                        FragmentUtils.clearAllFragments(activity);
                                        ((MainActivity) activity).onNameEntered();
                                    }

                                    submitInProgress.set(false);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Only server errors carry a message shown to the user; other
                                    // failures just re-enable submitting.
                                    if (error instanceof ServerError) {
                                        // tell the user whats up
                                        ToastHelper.show(getActivity(), error.getMessage(), Toast.LENGTH_SHORT);
                                    }

                                    submitInProgress.set(false);
                                }
                            });
                    ApiHttpClient.getInstance().addToRequestQueue(req, TAG);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the first empty field, checking handle, then first name, then last name, and
        // asks for the soft keyboard on it.
        if (handleInput != null && handleInput.getText().toString().isEmpty()) {
            handleInput.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(handleInput, InputMethodManager.SHOW_IMPLICIT);
        } else if (firstNameInput != null && firstNameInput.getText().toString().isEmpty()) {
            firstNameInput.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(firstNameInput, InputMethodManager.SHOW_IMPLICIT);
        } else if (lastNameInput != null && lastNameInput.getText().toString().isEmpty()) {
            lastNameInput.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(lastNameInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Activity activity = getActivity();
        // Hides the keyboard using the focused view's window token so it does not stay open after
        // the fragment stops.
        if (getActivity().getCurrentFocus() != null) {
            // hide keyboard
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        profileTracker.stopTracking();
    }

    /**
     * The state is set even when no Facebook URL is known yet. The tracker callback can then apply
     * the picture once the login below updates the profile.
     */
    final void useFacebookPicture() {
        pictureSource = STATE_FACEBOOK_PICTURE;

        if (facebookPictureUrl != null) {
            pictureUrl = facebookPictureUrl;
            com.squareup.picasso.Picasso.with(getContext())
                    .load(pictureUrl)
                    .noFade()
                    .into(profilePictureView);
        } else {
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(this, ImmutableList.of("public_profile", "user_friends"));
        }
    }

    private static String getProfilePictureUri(Profile profile) {
        if (profile != null) {
            // Requests a 600 by 600 picture and returns null when there is no profile or the SDK
            // gives no URI.
            Uri uri = profile.getProfilePictureUri(600, 600);
            if (uri != null) {
                return uri.toString();
            }
        }

        return null;
    }

    /**
     * Blocking. It downloads the image with the shared OkHttp client and throws IOException with
     * the HTTP status when the download fails. It then posts the bytes, with the downloaded
     * content type, as a multipart form with the auth token. Finally it syncs the user so the
     * stored picture URL updates.
     */
    static void uploadProfilePicture(Context context, String imageUrl) throws IOException {
        // download image
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(imageUrl)
                .get().build();

        okhttp3.Response download = ApiHttpClient.getInstance().getHttpClient()
                .newCall(request).execute();
        okhttp3.ResponseBody response = download.body();
        if (!download.isSuccessful()) {
            response.close();
            throw new IOException("Picture download failed: " + download.code());
        }

        // upload image
        okhttp3.MultipartBody multipartBody = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("authToken", ApiHttpClient.getInstance().getAuthToken())
                .addFormDataPart("picture", "image.jpg", okhttp3.RequestBody.create(response.contentType(), response.bytes()))
                .build();

        request = new okhttp3.Request.Builder()
                .url(ApiHttpClient.getInstance().getAbsoluteUrl("upload-profile-picture/"))
                .post(multipartBody)
                .build();

        // Only the upload response's resources are released here; its body is not read.
        ApiHttpClient.getInstance().getHttpClient()
                .newCall(request).execute().close();

        // Refresh user settings
        ServerSync.syncUser(context);
    }
}
