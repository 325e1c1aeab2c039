package com.quaronex.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Profile;
import com.google.common.collect.ImmutableList;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.IoTask;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

/**
 * Lets the user replace the profile picture with the Facebook one. Submit is offered only when the
 * shown URL differs from the stored one.
 */
public class EditProfilePictureFragment extends ListenableFragment {

    public static final String TAG = EditProfilePictureFragment.class.getSimpleName();

    private static int SOURCE_DEFAULT = 0;
    private static int SOURCE_PROFILE_URL = 1;
    static int SOURCE_FACEBOOK = 2;

    String pictureUrl = null;
    String facebookPictureUrl = null;
    int pictureSource = SOURCE_DEFAULT;
    private com.facebook.CallbackManager callbackManager;
    private com.facebook.ProfileTracker profileTracker;

    private CircleImageView profilePicture;
    private Button submitButton;

    /**
     * Returns null when there is no profile or it yields no URI.
     */
    private static String getProfilePictureUri(Profile profile) {
        if (profile != null) {
            final Uri uri = profile.getProfilePictureUri(600, 600);

            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }

    /**
     * Blocking network calls, so run it off the main thread as the submit handler does. It fetches
     * the image at photoUrl, then posts it with the auth token under the field "picture", named
     * "image.jpg", to upload-profile-picture/.
     */
    static void uploadProfilePicture(final Context context, final String photoUrl) throws IOException {
        // open http client to read image bytes
        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url(photoUrl).get().build();

        final okhttp3.Response download = ApiHttpClient.getInstance().getHttpClient().newCall(request).execute();
        final okhttp3.ResponseBody responseBody = download.body();
        if (!download.isSuccessful()) {
            responseBody.close();
            throw new IOException("Picture download failed: " + download.code());
        }

        // upload image
        final okhttp3.MultipartBody requestBody = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("authToken", ApiHttpClient.getInstance().getAuthToken())
                .addFormDataPart("picture",
                        "image.jpg",
                        okhttp3.RequestBody.create(responseBody.contentType(), responseBody.bytes())).build();

        final okhttp3.Request uploadRequest = new okhttp3.Request.Builder()
                .url(ApiHttpClient.getInstance().getAbsoluteUrl("upload-profile-picture/"))
                .post(requestBody)
                .build();

        final okhttp3.Response upload = ApiHttpClient.getInstance().getHttpClient().newCall(uploadRequest).execute();
        upload.close();
        if (!upload.isSuccessful()) {
            throw new IOException("Picture upload failed: " + upload.code());
        }

        // Reached only when both calls succeed. The user is then synced so the stored URL follows
        // the upload.
        ToastHelper.show("Profile picture updated!", Toast.LENGTH_SHORT);

        ServerSync.syncUser(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so callbackManager must exist before any result
        // arrives. It is created in onCreate(Bundle).
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        com.facebook.FacebookSdk.sdkInitialize(getContext().getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();

        // Keeps the latest Facebook URL. It switches the display only if importFromFacebook
        // already chose that source, which is how the picture appears after a login.
        profileTracker = new com.facebook.ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                facebookPictureUrl = getProfilePictureUri(newProfile);
                if (facebookPictureUrl != null && pictureSource == SOURCE_FACEBOOK) {
                    showPicture(pictureSource, facebookPictureUrl);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_edit_profile_picture, container, false);

        final View closeView = v.findViewById(com.quaronex.app.R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        profilePicture = (CircleImageView) v.findViewById(R.id.profile_picture);
        submitButton = (Button) v.findViewById(R.id.submit_button);

        final AuthedUser user = AppStore.getUser(getContext());

        // picture URL of the current Facebook profile, if any
        facebookPictureUrl = getProfilePictureUri(com.facebook.Profile.getCurrentProfile());

        // Without a stored user URL, the source stays SOURCE_DEFAULT and pictureUrl stays null, so
        // the submit button starts disabled.
        if (user != null && user.getProfilePictureUrl() != null) {
            pictureUrl = user.getProfilePictureUrl();
            pictureSource = SOURCE_PROFILE_URL;
        }

        showPicture(pictureSource, pictureUrl);

        final String title = "Import from Facebook";
        final CharSequence[] items = {title};
        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CharSequence itemSelected = items[which];
                                if (title.equals(itemSelected)) {
                                    importFromFacebook();
                                }
                            }
                        })
                        .setCancelable(true);
                builder.show();
            }
        });
        return v;
    }

    private void showPicture(int source, String url) {
        this.pictureSource = source;
        this.pictureUrl = url;
        if (this.pictureUrl != null) {
            com.squareup.picasso.Picasso.with(getContext()).load(this.pictureUrl).noFade().into(profilePicture);
        }
        // The upload reads the pictureUrl field when the IO task runs, not when the button is
        // clicked. dismiss() follows immediately without waiting for the upload.
        if (pictureUrl != null && !pictureUrl.equals(AppStore.getUser(getContext()).getProfilePictureUrl())) {
            submitButton.setClickable(true);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ThreadHelper.runIo(new IoTask() {
                        @Override
                        public void execute() throws IOException {
                            uploadProfilePicture(view.getContext(), pictureUrl);
                        }
                    });
                    dismiss();
                }
            });
            submitButton.setBackgroundResource(R.drawable.button_dtl_pink);
        } else {
            submitButton.setClickable(false);
            submitButton.setOnClickListener(null);
            submitButton.setBackgroundResource(R.drawable.button_gray);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        profileTracker.stopTracking();
    }

    final void importFromFacebook() {
        // The source is set before login so that the profile tracker displays the new URL once a
        // profile arrives.
        pictureSource = SOURCE_FACEBOOK;
        if (facebookPictureUrl != null) {
            showPicture(pictureSource, facebookPictureUrl);
        } else {
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(this, ImmutableList.of("public_profile", "user_friends"));
        }
    }
}
