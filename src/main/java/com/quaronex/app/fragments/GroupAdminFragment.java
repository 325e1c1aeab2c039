/*
 * Shows a dialog about one chat, built from arguments holding a list of users, the chat and
 * whether the viewer owns it. For an owner of a group chat, the members are listed, sorted by
 * lowercase name, with duplicate entity ids dropped and the current user moved to the top. Other
 * viewers get an empty list, and non-group chats hide the list entirely. A map cell shows the chat
 * and is set up only when the server constant showLocations is "true". While started, events for
 * the same chat, its member entities, location and the signed-in user refresh the list, the map or
 * both.
 */
package com.quaronex.app.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.quaronex.app.R;
import com.quaronex.app.adapters.ChatUserItem;
import com.quaronex.app.adapters.UsersAdapter;
import com.quaronex.app.cells.MemberAction;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.views.cells.ChatMapCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAdminFragment extends BorderlessDialogFragment {

    public final static String TAG = GroupAdminFragment.class.getName();

    private ChatMapCell mapView;
    private RecyclerView usersList;
    private UsersAdapter usersAdapter;
    private List<User> groupableUsers;
    private HydratedChat chat;
    private boolean isOwner;

    private static final Comparator<HydratedChatUser> CHAT_USER_COMPARATOR = new ChatUserNameComparator();
    private static final Comparator<User> USER_COMPARATOR = new UserNameComparator();

    /**
     * Only an update whose id matches the shown chat replaces it. Updates for other chats are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(HydratedChat updatedChat) {
        if (updatedChat.getId().equals(chat.getId())) {
            this.chat = updatedChat;
            refreshUsers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Entity entity) {
        // Updates only the first member whose entity id matches, then rebuilds the list once and
        // stops.
        for (HydratedChatUser u : chat.getUsers()) {
            if (entity.getId().equals(u.getEntityId())) {
                u.setEntity(entity);
                refreshUsers();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Location location) {
        // Location and user changes can alter what the map and rows display, so both are redrawn
        // without rebuilding the item list.
        mapView.requestRefresh();
        usersAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(AuthedUser user) {
        mapView.requestRefresh();
        usersAdapter.notifyDataSetChanged();
    }

    public static GroupAdminFragment newInstance(List<User> users, HydratedChat chat, boolean isOwner) {
        GroupAdminFragment fragment = new GroupAdminFragment();

        Bundle args = new Bundle();

        // convert to array list because serializable
        args.putSerializable("groupableUsers", Lists.newArrayList(users));
        args.putSerializable("chat", chat);
        args.putBoolean("isOwner", isOwner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_admin, container, false);
        view.setOnClickListener(new AdminDismissClickListener(this));

        mapView = (ChatMapCell) view.findViewById(R.id.map);

        usersList = (RecyclerView) view.findViewById(R.id.recycler_view);

        groupableUsers = (ArrayList<User>) getArguments().getSerializable("groupableUsers");
        // Arguments are read here, not in onCreate, so chat is set before onStart registers the
        // event handlers that use it.
        chat = (HydratedChat) getArguments().getSerializable("chat");
        isOwner = getArguments().getBoolean("isOwner");

        usersList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        usersAdapter = new UsersAdapter(getActivity());
        usersList.setAdapter(usersAdapter);

        // Only group chats show the member list.
        if (!chat.isGroup()) {
            usersList.setVisibility(View.GONE);
        }

        // The constant defaults to "false" and is lowercased before comparing, so "TRUE" also
        // enables the map. Any other value leaves the map unconfigured.
        if ("true".equals(ServerConstants.getConstant(getContext(), "showLocations", "false").toLowerCase())) {
            mapView.setVisibility(View.VISIBLE);
            mapView.setActionHandler(new MapActionListener(this));
            mapView.setLocationHelper(LocationTracker.getInstance(getActivity()));
            addListener(mapView);
            mapView.onCreate(savedInstanceState);
        }

        // Runs here so the first frame has data, and again on every resume.
        refreshUsers();

        view.requestLayout();

        return view;
    }

    private void refreshUsers() {
        // assemble and display the user list
        List<ChatUserItem> items = Lists.newLinkedList();

        List<ChatUserItem> ownerGroupItems = Lists.newLinkedList();
        Set seenIds = Sets.newHashSet();

        if (isOwner && chat.isGroup()) {
            // Sorts the chat's own user list in place, so chat.getUsers() stays in name order
            // afterwards.
            Collections.sort(chat.getUsers(), CHAT_USER_COMPARATOR);

            HydratedChatUser self = null;
            for (HydratedChatUser u : chat.getUsers()) {
                // seenIds keeps only the first row per entity id. The current user is also
                // recorded, so a second entry for them is skipped as well.
                if (!seenIds.contains(u.getEntity().getId())) {
                    if (AppStore.getUser(getContext()).getEntityId() == u.getEntityId()) {
                        self = u;
                    } else {
                        items.add(new ChatUserItem(u.getEntity(), MemberAction.NONE));
                    }
                    seenIds.add(u.getEntity().getId());
                }
            }
            if (self != null) {
                // The current user goes in front of the sorted rest. For example, sorted Amy, Bob,
                // Zed with Zed as self gives Zed, Amy, Bob.
                items.add(0, new ChatUserItem(self.getEntity(), MemberAction.NONE));
            }
        }

        usersAdapter.setItems(items, ownerGroupItems);
        mapView.setChat(chat);
        mapView.requestRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUsers();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private static final class ChatUserNameComparator implements Comparator<HydratedChatUser> {
        @Override
        public int compare(HydratedChatUser lhs, HydratedChatUser rhs) {
            return compareByName(lhs, rhs);
        }

        public int compareByName(HydratedChatUser lhs, HydratedChatUser rhs) {
            // Case-insensitive by lowercasing both names, so "bob" and "Bob" compare equal. Both
            // names must be non-null.
            return lhs.getEntity().getName().toLowerCase().compareTo(
                    rhs.getEntity().getName().toLowerCase());
        }
    }

    private static final class UserNameComparator implements Comparator<User> {
        @Override
        public int compare(User lhs, User rhs) {
            return compareByName(lhs, rhs);
        }

        public int compareByName(User lhs, User rhs) {
            // Same lowercase ordering as ChatUserNameComparator, applied to plain users.
            return lhs.getName().toLowerCase().compareTo(
                    rhs.getName().toLowerCase());
        }
    }
}
