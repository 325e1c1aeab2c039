/*
 * Shows one group's members, title and picture, and handles member actions and sharing for that
 * group. The group arrives as a Serializable argument; onCreate reads it and finds the stored
 * user's member entry to get the last-viewed time, which the adapter receives when onViewCreated
 * builds the list. While attached, the fragment receives Group events on the main thread and can
 * take in a newer instance with the same id. When it becomes visible or resumes, it queues a
 * set-viewed request guarded by an atomic flag, and on success it stamps the user's member entry
 * and saves the group to the friends cache. Long presses leave the group or remove a member, and
 * adapter callbacks add friends or open share targets.
 */
package com.quaronex.app.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.adapters.AddFriendsListener;
import com.quaronex.app.adapters.GroupMembersAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.GroupMember;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.ShareHelper;
import com.quaronex.app.util.ToastHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AddFriendsListener so the member adapter, which is given this in onViewCreated, calls
 * back into the long-press, add-all and share handlers below.
 */
public class GroupFragment extends ListenerFragment implements AddFriendsListener, GroupUpdateSubscriber {
    /**
     * Also used as the Volley queue tag for every request this fragment adds.
     */
    public static final String TAG = GroupFragment.class.getName();
    private RecyclerView recyclerView;
    private GroupMembersAdapter adapter;
    private CircleImageView groupPictureView;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton settingsButton;
    /**
     * The group every handler reads. onUpdate replaces it with a different instance that has the
     * same id, and the viewed and remove flows change it in place.
     */
    Group group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupPictureView = (CircleImageView) view.findViewById(R.id.group_profile_picture);
        titleView = (TextView) view.findViewById(R.id.title);

        backButton = (ImageButton) view.findViewById(R.id.back_button);
        settingsButton = (ImageButton) view.findViewById(R.id.settings_button);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBackPressed();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings gets the group held at click time, so it receives any instance that
                // onUpdate swapped in.
                FragmentUtils.replaceFragment(getActivity(), GroupSettingsFragment.newInstance(group), true);
            }
        });

        // group must already be set here; it is assigned only in onCreate(Bundle) and onUpdate.
        titleView.setText(group.getName());
        // With fit(), Picasso waits until the view is measured and then scales the picture to the
        // view's size.
        Picasso.with(view.getContext())
                .load(group.getPictureUrl())
                .fit()
                .into(groupPictureView);
        // lastViewedTime is null when the stored user has no member entry, and the adapter
        // receives it as it is.
        adapter = new GroupMembersAdapter(getContext(), lastViewedTime, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter.setGroup(group);
    }

    /**
     * Events for other group ids are ignored. An event with the very same instance only refreshes
     * the list and title. A different instance replaces group, clears the in-flight flag and marks
     * the group viewed again, which sends a request only if the fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Group group) {
        if (this.group.getId().equals(group.getId())) {
            // Update the timestamp if it isn't the same newer group
            if (group != this.group) {
                this.group = group;
                // The flag is cleared first so that markGroupViewed's compareAndSet can succeed
                // even while an older request is still unanswered.
                requestInFlight.set(false);
                markGroupViewed();
            }
            adapter.setGroup(this.group);
            titleView.setText(this.group.getName());
        }
    }

    /**
     * Set only in onCreate(Bundle), from the stored user's member entry.
     */
    private Date lastViewedTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, because the loop below dereferences the group
        // without a check.
        group = (Group) getArguments().getSerializable("group");

        GroupMember myMember = null;
        // Members with no user are skipped. If the stored user's id matched more than one entry,
        // the last match would win.
        for (GroupMember groupMember : group.getMemberList()) {
            if (groupMember.getUser() != null) {
                if (groupMember.getUser().getId().equals(AppStore.getUser(getContext()).getId())) {
                    myMember = groupMember;
                }
            }
        }
        if (myMember != null) {
            lastViewedTime = myMember.getTimeLastViewed();
        } else {
            // A null time is passed on to the adapter unchanged in onViewCreated.
            lastViewedTime = null;// you are not a member of the group!
        }
    }

    public static GroupFragment newInstance(Group group) {
        GroupFragment fragment = new GroupFragment();
        Bundle arguments = new Bundle();
        // Group is stored as a Serializable under "group", the same key onCreate(Bundle) reads back.
        arguments.putSerializable("group", group);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * At most one viewed request is queued at a time. The flag is reset when the request is
     * answered, or in onUpdate when a different group instance arrives.
     */
    private final AtomicBoolean requestInFlight = new AtomicBoolean(false);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both this and onResume() call markGroupViewed; the in-flight flag stops them from queuing the
        // same request twice.
        markGroupViewed();
    }

    @Override
    public void onResume() {
        super.onResume();
        markGroupViewed();
    }

    /**
     * Called from setUserVisibleHint, onResume and onUpdate. Both listeners clear the flag: the
     * error listener then logs, and the success listener stamps the stored user's member entry and
     * saves the group to the friends cache. The listener reads the group field when the response
     * arrives, so it stamps whichever instance is current at that moment.
     */
    private void markGroupViewed() {
        // The request is sent only when getUserVisibleHint() is true and no earlier request is still marked in
        // flight.
        if (getUserVisibleHint()) {
            if (requestInFlight.compareAndSet(false, true)) {
                Request<AuthedUser> request = UserApi.constructSetGroupViewedRequest(
                        group.getId(),
                        new UserApi.BaseUserAuthSuccessListener(getContext()) {
                            @Override
                            public void onResponse(AuthedUser user) {
                                super.onResponse(user);
                                requestInFlight.set(false);
                                // mutate local state lol
                                for (GroupMember groupMember : group.getMemberList()) {
                                    if (groupMember.getUser() != null) {
                                        if (groupMember.getUser().getId().equals(AppStore.getUser(getContext()).getId())) {
                                            // new Date() is the device clock at the moment the
                                            // response arrives, not a time from the server.
                                            groupMember.setTimeLastViewed(new Date());
                                        }
                                    }
                                }
                                // The whole group is saved, including the updated time, so the
                                // cache matches the in-memory copy.
                                FriendsCacheManager.saveGroup(getContext(), group);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                requestInFlight.set(false);
                                ApiHttpClient.SimpleLoggingErrorListener.onErrorResponse(error);
                            }
                        });
                ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
            } else {
                // request in flight
            }
        } else {
            // not visible
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach(), so updates posted while another screen covers
        // this one (the members screen saving the group) still reach the group kept here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After unregistering, onUpdate no longer receives Group events, so a detached fragment
        // keeps the last group it held.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onGroupMemberLongClick(final GroupMember member) {
        if (member.getUser() != null && member.getUser().getId().equals(AppStore.getUser(getContext()).getId())) {
            // You long pressed yourself
            if (!group.getOwner().getId().equals(member.getUser().getId())) {
                // You are not the owner of the group, just leave the group
                DialogUtils.showTwoButtonDialog(getView().getContext(),
                        "Leave " + group.getName() + "?",
                        "Are you sure you want to leave " + group.getName() + "?",
                        "Cancel",
                        "Leave",
                        new BooleanCallback() {
                            @Override
                            public void onResult(boolean yes) {
                                if (yes) {
                                    Request<String> request = UserApi.constructLeaveGroupRequest(
                                            group.getId(),
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    FriendsCacheManager.removeGroup(getContext(), group);
                                                }
                                            },
                                            ApiHttpClient.SimpleLoggingErrorListener
                                    );
                                    // Right after the request is queued, the group is removed from
                                    // the cache and all fragments are cleared, without waiting for
                                    // the server. The success listener removes the group from the
                                    // cache again.
                                    ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                                    FriendsCacheManager.removeGroup(getContext(), group);
                                    FragmentUtils.clearAllFragments(getActivity());
                                }
                            }
                        }
                );
            } else {
                ToastHelper.show(getContext(), "The owner cannot leave the group!", Toast.LENGTH_SHORT);
            }
        } else if (member.getUser() != null && group.getOwner().getId().equals(member.getUser().getId())) {
            ToastHelper.show(getContext(), "You cannot remove the group owner!", Toast.LENGTH_SHORT);
        } else {
            DialogUtils.showTwoButtonDialog(
                    getView().getContext(),
                    "Remove " + member.getName() + "?",
                    "Are you sure you want to remove " + member.getName() + " from " + group.getName() + "?",
                    "Cancel",
                    "Remove",
                    new BooleanCallback() {
                        @Override
                        public void onResult(boolean yes) {
                            if (yes) {
                                // Sends the member entry's own id (member.getId()), while the
                                // checks above compare member.getUser().getId().
                                Request<String> request = UserApi.constructRemoveGroupMemberRequest(
                                        group.getId(),
                                        member.getId(),
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                group.removeMember(member);
                                                FriendsCacheManager.saveGroup(getContext(), group);
                                            }
                                        },
                                        ApiHttpClient.SimpleLoggingErrorListener
                                );
                                ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                                // The member is removed and the group saved as soon as the request
                                // is queued, so the list no longer shows them. On success the
                                // listener runs removeMember and saveGroup a second time.
                                group.removeMember(member);
                                FriendsCacheManager.saveGroup(getContext(), group);
                            }
                        }
                    });
        }

        return true;
    }

    @Override
    public boolean onAddAll(final Group group) {
        if (getContext() != null) {
            List<Long> userIds = Lists.newArrayList();

            for (GroupMember member : group.getMemberList()) {
                if (member.getUser() != null && member.getFriendState() == User.FRIEND_STATE_NONE) {
                    userIds.add(member.getUser().getId());
                    member.setFriendState(User.FRIEND_STATE_ADDED);
                }
            }
            adapter.notifyDataSetChanged();

            // The ids come from the group passed in by the adapter, while the group id in the
            // request is this.group's.
            Request<String> request = UserApi.constructAddFriendsFromGroupRequest(
                    userIds,
                    this.group.getId(),
                    new Response.Listener<String>() {
                        @Override public void onResponse(String result) {
                            // Posting the group reaches onUpdate here while this fragment is
                            // attached. The same instance only causes a refresh, and a different
                            // instance with the same id replaces the held group.
                            EventBus.getDefault().post(group);
                        }
                    },
                    ApiHttpClient.SimpleLoggingErrorListener
            );
            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

            return true;
        }
        return false;
    }

    @Override
    public void onAddFriendsClicked() {
        FragmentUtils.replaceFragment(getActivity(), GroupAddMembersFragment.newInstance(group), true);
    }

    @Override
    public void onTextShare(Group group) {
        startActivity(ShareHelper.smsIntent(getContext(), group.getShareText()));
    }

    @Override
    public void onFacebookShare(Group group) {
        // The Messenger handler builds its link through the same method, so both dialogs share one
        // title, image and description.
        ShareDialog.show(getActivity(), buildShareLink(group));
    }

    @Override
    public void onTwitterShare(Group group) {
        // Uri.encode percent-encodes the share text so that spaces and symbols survive in the
        // query parameter.
        String uri = "https://twitter.com/intent/tweet?text=" + Uri.encode(group.getShareText());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // The intent starts only if some installed app can handle it; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onMessengerShare(Group group) {
        MessageDialog.show(getActivity(), buildShareLink(group));
    }

    /**
     * The share and picture URLs go through Uri.parse unchanged. The title and description are
     * fixed English text around the group name.
     */
    private ShareLinkContent buildShareLink(Group group) {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(group.getShareUrl()))
                .setContentTitle("Join " + group.getName() + " Group!")
                .setImageUrl(Uri.parse(group.getPictureUrl()))
                .setContentDescription("Hangout Hub - The fastest way to hang with friends!")
                .build();
    }

    @Override
    public void onCopyLinkShare(final Group group) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The share text is used both as the clip label and as its content.
        ClipData clip = ClipData.newPlainText(group.getShareText(), group.getShareText());
        clipboard.setPrimaryClip(clip);

        ToastHelper.show(getActivity(), "Link copied to clipboard! \uD83D\uDE4C", Toast.LENGTH_SHORT);
    }

    @Override
    public void onMoreShare(Group group) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, group.getShareText());
        // createChooser shows the app picker on every share instead of reusing a default app.
        getActivity().startActivity(Intent.createChooser(intent, "Share Group with Friends!"));
    }
}
