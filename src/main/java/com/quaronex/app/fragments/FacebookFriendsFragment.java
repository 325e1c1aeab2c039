/*
 * Shows a list of Facebook friends and lets the user add one or several of them, then leads on to
 * inviting friends. Configuration travels through the fragment Bundle: newInstance writes it and
 * onCreate reads it back into fields, so that onViewCreated can set up the adapter, the next/back
 * buttons and a progress dialog. Each adapter callback marks friends as added locally and rebuilds
 * the list before queueing the matching server request, so the list changes without waiting for a
 * reply. The listener classes in this package read progressDialog, accessToken and showNextButton
 * directly, which is why those fields are package-private.
 */
package com.quaronex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.adapters.FacebookFriendsAdapter;
import com.quaronex.app.adapters.FacebookFriendsListener;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.util.FragmentUtils;

import java.util.Collection;
import java.util.List;

public class FacebookFriendsFragment extends ListenerFragment implements FacebookFriendsListener {

    /**
     * Also used as the tag for every request this fragment queues.
     */
    public static final String TAG = FacebookFriendsFragment.class.getName();

    private List<FacebookFriend> friends;

    private RecyclerView recyclerView;

    private FacebookFriendsAdapter adapter;

    /**
     * Built in onViewCreated, shown by onInviteFriendsClicked and dismissed by
     * InvitableFriendsRunnable once the fetch returns.
     */
    Dialog progressDialog;

    /**
     * Needed later for the invitable friends fetch, and passed on to both invite fragments.
     */
    AccessToken accessToken;

    private boolean showInviteRow;
    private boolean showAddAllRow;
    /**
     * Read by InvitableFriendsRunnable as well as here, to decide whether existing fragments are
     * cleared before navigating.
     */
    boolean showNextButton;

    /**
     * Shows the invite row, hides the add-all row and shows the back button instead of next.
     */
    public static FacebookFriendsFragment newInstance(final AccessToken accessToken,
                    final List<FacebookFriend> friends) {
        return newInstance(accessToken, friends, true, false, false);
    }

    public static FacebookFriendsFragment newInstance(final AccessToken accessToken,
                    final List<FacebookFriend> friends, final boolean showInviteRow,
                    final boolean showAddAllRow, final boolean showNextButton) {
        FacebookFriendsFragment fragment = new FacebookFriendsFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate(Bundle).
        args.putParcelable("facebook_access_token", accessToken);
        // Copies into an ArrayList so the argument is Serializable whatever List implementation
        // the caller passed in.
        args.putSerializable("facebook_friends", Lists.newArrayList(friends));
        args.putBoolean("show_invite_row", showInviteRow);
        args.putBoolean("show_add_all_row", showAddAllRow);
        args.putBoolean("show_next_button", showNextButton);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are rebuilt from the arguments on every creation, so a fragment recreated by the
        // system keeps the configuration newInstance gave it.
        accessToken = getArguments().getParcelable("facebook_access_token");

        // The cast is unchecked because getSerializable returns Serializable. It holds because
        // newInstance stored an ArrayList of FacebookFriend under this key.
        friends = (List<FacebookFriend>) getArguments().getSerializable("facebook_friends");
        showInviteRow = getArguments().getBoolean("show_invite_row");
        showAddAllRow = getArguments().getBoolean("show_add_all_row");
        showNextButton = getArguments().getBoolean("show_next_button");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facebook_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Construct the progress dialog
        ProgressBar progressBar = new ProgressBar(view.getContext());
        // An indeterminate spinner in a plain Dialog, built once per view. The padding values are
        // pixels.
        progressBar.setIndeterminate(true);
        progressBar.setPadding(35, 35, 35, 35);
        progressDialog = new Dialog(view.getContext());
        progressDialog.setContentView(progressBar);

        TextView nextButton = (TextView) view.findViewById(R.id.next_button);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        nextButton.setOnClickListener(new NextClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        // Exactly one of the two buttons is visible: next when showNextButton is set, back
        // otherwise.
        if (showNextButton) {
            nextButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

        adapter = new FacebookFriendsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        adapter.setShowInviteHeader(showInviteRow);
        // The adapter's uninvited flag is driven by showAddAllRow.
        adapter.setShowUninvited(showAddAllRow);
        adapter.setFriends(friends);

        // Each time the view is created, tells the server the friends list has been viewed. The
        // returned user goes to the shared auth-success listener, and a failure is only logged.
        final Request<AuthedUser> request = UserApi.constructSetFacebookFriendsViewedRequest(
                        new UserApi.BaseUserAuthSuccessListener(getContext()),
                        ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public boolean onAddFriend(FacebookFriend friend) {
        // The state changes and the list is rebuilt before the request is queued. Failures are
        // only logged, and the local state is not reverted.
        friend.setFriendState(User.FRIEND_STATE_ADDED);
        adapter.rebuildItems();

        Request<String> request = UserApi.constructAddFriendFbidRequest(
                        friend.getFbId(), ApiHttpClient.SimpleLoggingListener,
                        ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        // Always returns true.
        return true;
    }

    @Override
    public boolean onInviteSelected(Collection<FacebookFriend> friends) {
        // Every selected friend is marked added, then one batch request carries all of their
        // Facebook ids.
        for (FacebookFriend friend : friends) {
            friend.setFriendState(User.FRIEND_STATE_ADDED);
        }
        adapter.rebuildItems();

        // Collections2.transform returns a lazy Guava view that maps each friend through
        // FbIdMapper to its id when the view is read.
        Request<String> request = UserApi.constructAddFriendFbidsRequest(
                        Collections2.transform(friends, new FbIdMapper(this)),
                        ApiHttpClient.SimpleLoggingListener, ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        return true;
    }

    @Override
    public void onInviteFriendsClicked() {
        // The spinner is shown before the asynchronous fetch. InvitableFriendsRunnable dismisses
        // it and opens the invitable friends screen.
        progressDialog.show();
        FacebookInviteHelper.fetchInvitableFriends(getContext(), accessToken,
                        new InvitableFriendsListener(this));
    }

    /**
     * Picks one of two invite paths from a server constant. When facebookOnboardingUseBatchInviter
     * lowercases to "false" (for example "False"), it falls back to onInviteFriendsClicked. Any
     * other value, such as "TRUE", "yes" or the supplied default "true", opens
     * BatchFacebookInviteFragment.
     */
    public void sendInvites() {
        if ("false".equals(ServerConstants.getConstant(getContext(),
                        "facebookOnboardingUseBatchInviter", "true")
                        .toLowerCase())) {
            onInviteFriendsClicked();
            return;
        }

        final android.support.v4.app.FragmentActivity activity = getActivity();
        // Existing fragments are cleared first only when showNextButton is set;
        // InvitableFriendsRunnable applies the same rule.
        if (showNextButton) {
            FragmentUtils.clearFragments(activity, false);
        }

        FragmentUtils.replaceFragment(activity,
            BatchFacebookInviteFragment.newInstance(accessToken, showNextButton), true);
    }

    /**
     * Routes the back button to dispatchBackPressed, which comes from ListenerFragment.
     */
    static class BackClickListener implements View.OnClickListener {

        final FacebookFriendsFragment fragment;

        BackClickListener(final FacebookFriendsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.dispatchBackPressed();
        }
    }
}
