package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.AccessToken;
import com.quaronex.app.R;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.util.ThreadHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InviteFacebookFragment extends InviteFragment {
    private static final String TAG = InviteFacebookFragment.class.getName();

    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String INVITE_SOURCE_KEY = "INVITE_SOURCE";

    private AccessToken accessToken = null;

    /**
     * The list stays null until the posted runnable stores the fetched result.
     */
    List<FacebookInvitableFriend> friends = null;

    private TextView nameView;
    private CircleImageView pictureView;
    private View view;

    private int inviteSource;

    /**
     * The token and source go into the arguments, and onCreate requires those arguments.
     */
    public static InviteFacebookFragment newInstance(AccessToken accessToken, int inviteSource) {
        InviteFacebookFragment fragment = new InviteFacebookFragment();

        Bundle args = new Bundle();
        args.putParcelable(ACCESS_TOKEN_KEY, accessToken);
        args.putInt(INVITE_SOURCE_KEY, inviteSource);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteSource = getArguments().getInt(INVITE_SOURCE_KEY);
        // The token must be read before fetchFriends, which uses it for the fetch.
        accessToken = getArguments().getParcelable(ACCESS_TOKEN_KEY);

        fetchFriends();
    }

    @Override
    public View createInviteContent(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.invite_fragment_content_facebook, container, false);
        nameView = (TextView) view.findViewById(R.id.name);
        pictureView = (CircleImageView) view.findViewById(R.id.profile_picture);

        return view;
    }

    @Override
    protected int getInviteGoal() {
        // The goal is zero until friends are loaded.
        return friends != null ? friends.size() : 0;
    }

    private void fetchFriends() {
        FacebookInviteHelper.fetchSortedInvitableFriends(getContext(), accessToken, new FriendsResponseListener(this));
    }

    @Override
    protected void onInviteProgress(int index) {
        FacebookInvitableFriend friend = friends.get(index);
        nameView.setText("Invite " + friend.getFbName() + "!");
        Picasso.with(getContext()).load(friend.getPictureUrl()).fit().into(pictureView);

        // The next friend's picture is fetched into Picasso's cache ahead of time, so the
        // following card can show it sooner; this is skipped at the last index.
        if (index + 1 < friends.size()) {
            Picasso.with(getContext()).load(friends.get(index + 1).getPictureUrl()).fetch();
        }
    }

    @Override
    protected boolean hasMoreInvites() {
        // A non-null list counts as loaded, even when it is empty.
        return friends != null;
    }

    @Override
    protected int getPointsForInvite(int index) {
        // Removing the friend shifts later indexes down by one; action 1 is sent for the removed
        // friend, and its points come from FacebookInviteHelper.
        FacebookInvitableFriend friend = friends.remove(index);
        sendInvite(friend, 1);
        return FacebookInviteHelper.getInvitePoints(getContext(), friend);
    }

    @Override
    protected void onInviteCompleted(int index) {
        // Action 2 is sent for whichever friend is now at index after earlier removals.
        sendInvite(friends.get(index), 2);
    }

    @Override
    protected String getHeaderText() {
        return "Invite friends from Facebook!";
    }

    private void sendInvite(FacebookInvitableFriend friend, int action) {
        FacebookInviteHelper.inviteFriendWithAction(getContext(), accessToken, friend, action);
    }

    /**
     * The list is not written here directly: it is stored and the UI refreshed inside a runnable
     * posted with ThreadHelper.postMain.
     */
    static class FriendsResponseListener implements Response.Listener<List<FacebookInvitableFriend>> {
        final InviteFacebookFragment fragment;

        FriendsResponseListener(InviteFacebookFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(List<FacebookInvitableFriend> response) {
            postFriends(response);
        }

        public void postFriends(List<FacebookInvitableFriend> friends) {
            ThreadHelper.postMain(new FriendsUiRunnable(this, friends));
        }
    }
}
