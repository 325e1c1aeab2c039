/*
 * Lists the user's Facebook friends who can be invited and sends the invites through
 * FacebookInviteHelper. newInstance packs three things into the arguments: the access token, a
 * copy of the friend list and the onboarding flag. onCreate unpacks them again. onViewCreated
 * hands the list to the adapter, wires the search box to the adapter's query and shows either the
 * next button or the back button. The adapter then calls back into onInviteFriend and
 * onInviteAllClicked, which reuse the stored token and the full list.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.adapters.InvitableFriendsAdapter;
import com.quaronex.app.adapters.InvitableFriendsListener;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.util.FragmentUtils;

import java.util.List;

/**
 * Facebook friends who are not on the app yet, each invited with one tap or all at once. During
 * onboarding a next button ends the chain; otherwise a back button leaves the list.
 */
public class InvitableFriendsFragment extends ListenerFragment implements InvitableFriendsListener {
    public static final String TAG = InvitableFriendsFragment.class.getName();

    private AccessToken accessToken;
    private List<FacebookInvitableFriend> friends;
    private boolean showNextButton;

    public static InvitableFriendsFragment newInstance(AccessToken accessToken,
                    List<FacebookInvitableFriend> friends, boolean showNextButton) {
        InvitableFriendsFragment fragment = new InvitableFriendsFragment();
        Bundle args = new Bundle();
        args.putParcelable("facebook_access_token", accessToken);
        // Copied into an ArrayList, which is Serializable, because the List the caller passes in
        // need not be.
        args.putSerializable("invitable_friends", Lists.newArrayList(friends));
        args.putBoolean("show_next_button", showNextButton);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessToken = getArguments().getParcelable("facebook_access_token");
        // The cast is unchecked because the bundle only knows the value as a Serializable. In
        // practice it is the ArrayList written in newInstance.
        friends = (List<FacebookInvitableFriend>) getArguments().getSerializable("invitable_friends");
        showNextButton = getArguments().getBoolean("show_next_button");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitable_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final InvitableFriendsAdapter adapter = new InvitableFriendsAdapter(view.getContext(), this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        // The full list is handed over once. Searching narrows what the adapter shows but leaves
        // the friends field unchanged.
        adapter.setInvitableFriends(friends);

        ((EditText) view.findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so emptying the box passes an empty
                // query.
                adapter.setSearchQuery(s.toString());
            }
        });

        TextView nextButton = (TextView) view.findViewById(R.id.next_button);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);
        // Exactly one of the two buttons is visible: the next button during onboarding, the back
        // button otherwise.
        nextButton.setVisibility(showNextButton ? View.VISIBLE : View.GONE);
        backButton.setVisibility(showNextButton ? View.GONE : View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the whole fragment stack instead of going back one step, which ends the
                // chain of screens that led here.
                FragmentUtils.clearAllFragments(getActivity());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBackPressed();
            }
        });
    }

    @Override
    public boolean onInviteFriend(FacebookInvitableFriend invitableFriend) {
        FacebookInviteHelper.inviteFriend(getContext(), accessToken, invitableFriend);
        // Always reports the invite as handled, whatever the helper did.
        return true;
    }

    @Override
    public void onInviteAllClicked() {
        // Invites from the full stored list, regardless of the current search text.
        FacebookInviteHelper.inviteAllFriends(getContext(), accessToken, friends);
    }
}
