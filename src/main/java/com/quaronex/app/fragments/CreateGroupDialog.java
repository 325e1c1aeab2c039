/*
 * Shows a one-field prompt for a new group name and creates the group on the server when the user
 * taps Create. While the request runs, a separate spinner dialog is shown. On success the spinner
 * closes and the app opens the group's screen and then its add-members screen, and this dialog
 * dismisses itself. If the activity has already saved its state, that step is stored in
 * pendingGroupCreated and replayed from onResume. On error the failure is logged and only the
 * spinner closes.
 */
package com.quaronex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.util.DialogBuilder;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.PromptCallback;

public class CreateGroupDialog extends ListenableFragment {
    /**
     * Used as the Volley request tag, so requests queued here can be found by this class name.
     */
    static final String TAG = CreateGroupDialog.class.getName();
    /**
     * A plain dialog that only holds an indeterminate spinner. It is built in onCreateDialog and
     * shown and dismissed by the request callbacks.
     */
    Dialog progressDialog;
    // A group answered while the app was away, shown once the app is back.
    Runnable pendingGroupCreated;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setPadding(35, 35, 35, 35);
        progressDialog = new Dialog(getContext());
        progressDialog.setContentView(progressBar);

        return new DialogBuilder(getContext())
                .title("New Group")
                .negativeButton("Cancel")
                .positiveButton("Create")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .maxLength(24)
                .hint("Group Name")
                .promptCallback(new PromptCallback() {
                    @Override
                    public void accept(Dialog dialog, String result) {
                        progressDialog.show();
                        // The activity is captured when Create is tapped, because the response
                        // arrives later, when getActivity() may no longer return it.
                        final FragmentActivity activity = getActivity();
                        final Request<Group> r = UserApi.constructCreateGroupRequest(result,
                                new Response.Listener<Group>() {
                                    @Override
                                    public void onResponse(Group response) {
                                        onGroupCreated(response);
                                    }

                                    public void onGroupCreated(final Group response) {
                                        progressDialog.dismiss();
                                        // Once the app is left, its activity takes no fragment
                                        // change; the group's screens then open when it is back.
                                        if (activity.getSupportFragmentManager().isStateSaved()) {
                                            // The deferred step calls onGroupCreated again, which
                                            // checks isStateSaved again. If the state is still
                                            // saved when it runs, the step is deferred once more
                                            // instead of being lost.
                                            pendingGroupCreated = new Runnable() {
                                                @Override
                                                public void run() {
                                                    onGroupCreated(response);
                                                }
                                            };
                                            return;
                                        }
                                        // The group screen is placed first and the add-members
                                        // screen second, so add-members is the screen left
                                        // showing.
                                        FragmentUtils.replaceFragment(activity, GroupFragment.newInstance(response), true);
                                        FragmentUtils.replaceFragment(activity, GroupAddMembersFragment.newInstance(response, true), true);
                                        // This dialog is dismissed only after both screens have
                                        // been placed.
                                        dismiss();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Logger.logError(error);
                                        progressDialog.dismiss();
                                    }
                                });
                        ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
                    }
                })
                .build();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only by the success callback while the activity's state was saved.
        if (pendingGroupCreated != null) {
            // Posted, as the fragment manager is still resuming its fragments.
            new Handler().post(pendingGroupCreated);
            // Cleared at once, so a later resume does not open the same group's screens a second
            // time.
            pendingGroupCreated = null;
        }
    }

}
