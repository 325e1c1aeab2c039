/*
 * Lets the user pick recipients for one destination and send to them: groups, app friends and
 * phone contacts. The destination comes from the fragment arguments and sets the title.
 * ContactAdapter holds the list and the current selection. Its selection callbacks are mirrored
 * into BubbleAdapter, a horizontal strip of chips, and a chip tap deselects the row again. Friend
 * data comes from EventBus snapshots while the fragment is started, and from the cached snapshot
 * on resume. The send button enforces a cooldown, queues the send request, shifts the stored send
 * times, then clears all fragments without waiting for the response.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.collect.Lists;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.adapters.BubbleAdapter;
import com.quaronex.app.adapters.ContactAdapter;
import com.quaronex.app.adapters.BubbleClickListener;
import com.quaronex.app.adapters.SendToListener;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.decoration.DividerItemDecoration;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.FriendsSnapshot;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendToFragment extends ListenerFragment implements BubbleClickListener, SendToListener {
    /**
     * Used as the Volley tag for both send requests and as the logging tag.
     */
    static final String TAG = SendToFragment.class.getSimpleName();

    ContactAdapter contactAdapter;
    private ImageView nearbyIcon;

    private RecyclerView recyclerView;
    private LinearLayoutManager recyclerLayoutManager;
    private RecyclerView bubbleView;
    private BubbleAdapter bubbleAdapter;
    private LinearLayoutManager bubbleLayoutManager;
    private LinearLayout selectionView;
    private View saveButton;
    private List<User> selectedUsers;
    private List<PhoneContact> selectedContacts;
    /**
     * Read from the arguments in onCreate. onCreateView reads its display name right away, so it
     * relies on onCreate having run first.
     */
    DownDestination destination;

    /**
     * Delivered on the main thread, and only between onStart and onStop, while the fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(FriendsSnapshot snapshot) {
        applyUpdate(snapshot);
    }

    /**
     * A user update reapplies the cached friends list and redraws the nearby toggle, because
     * refreshNearbySetting does both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(AuthedUser currentUser) {
        refreshNearbySetting();
    }

    public static SendToFragment newInstance(DownType downType) {
        SendToFragment fragment = new SendToFragment();
        Bundle arguments = new Bundle();
        // Both factories store the destination under the same "down_type" key, whichever kind it
        // is, and onCreate reads it back from there.
        arguments.putSerializable("down_type", new DownDestination(downType));
        fragment.setArguments(arguments);
        return fragment;
    }

    public static SendToFragment newInstance(String emoji, String name) {
        SendToFragment fragment = new SendToFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("down_type", new DownDestination(emoji, name));
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        destination = (DownDestination) args.getSerializable("down_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_send_to, container, false);
        ImageButton closeImage = layout.findViewById(R.id.close_view);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchBackPressed();
            }
        });

        TextView title = layout.findViewById(R.id.title);
        title.setText(destination.getDisplayName());

        nearbyIcon = (ImageView)layout.findViewById(R.id.nearby_icon);
        recyclerView = layout.findViewById(R.id.recycler_view);
        contactAdapter = new ContactAdapter(getActivity(), this);
        recyclerView.setAdapter(contactAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(layout.getContext()));
        recyclerLayoutManager = new LinearLayoutManager(layout.getContext());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // When the user starts dragging the list, the keyboard is hidden if any view has focus, so
        // it does not cover the list while scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View v = getActivity().getCurrentFocus();
                    if(v != null) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        bubbleView = layout.findViewById(R.id.bubble_view);
        bubbleAdapter = new BubbleAdapter(getActivity());
        bubbleAdapter.setListener(this);
        bubbleView.setAdapter(bubbleAdapter);
        // A horizontal strip that is not reversed, so chips are laid out in the order the adapter
        // holds them.
        bubbleLayoutManager = new LinearLayoutManager(layout.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        bubbleView.setLayoutManager(bubbleLayoutManager);
        selectionView = layout.findViewById(R.id.selection_view);
        saveButton = layout.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthedUser u = AppStore.getUser(view.getContext());

                // The down length is multiplied by 1000 to compare it with Date.getTime() values
                // in milliseconds. The check uses the second most recent send time, so two sends
                // are allowed inside one window. For example, with a 600 s length and a
                // penultimate send 90 s ago, remaining is 510000 ms, which is 510 s or 8 min.
                int cooldown = ServerConstants.getDownLength(view.getContext())* 1000;
                Date penult = u.getTimePenultDown();
                if(penult != null) {
                    long remaining = cooldown - (((new Date()).getTime() - penult.getTime()));
                    if(remaining > 0) {
                        // Integer division drops the fractions. If 30500 ms remain, that gives 30
                        // s and 0 min, so the seconds branch is used.
                        remaining /= 1000l;
                        long remainingMin = remaining/60L;
                        String dialogTitleText ="\uD83C\uDF89 Nice!!";
                        String dialogBodyText = "So social! Let's chill for";
                        String dialogNeutralButton = "Cool";
                        if(remainingMin > 0){
                            dialogBodyText += " " + remainingMin + " min before notifying friends again!";
                        } else {
                            // Adds one second to make up for the dropped fraction, so 30.5 s is
                            // shown as 31 sec and never as 0 sec.
                            remaining += 1;
                            dialogBodyText += " " + remaining + " sec before notifying friends again!";
                        }
                        DialogUtils.showNeutralDialog(view.getContext(), dialogTitleText, dialogBodyText, dialogNeutralButton);
                        return;
                    }
                }


                // New lists are built from the adapter's selection, so removing the user's own id
                // below leaves the adapter untouched.
                List<String> sendToUserIds = Lists.newArrayList(contactAdapter.getFriends());
                List<PhoneContact> sendToNumbers = Lists.newArrayList(contactAdapter.getContacts());
                ArrayList<Group> sendToGroups = Lists.newArrayList(contactAdapter.getGroups());

                // Removes one occurrence of the current user's own id as a string, so the user is
                // not sent to themselves.
                sendToUserIds.remove(AppStore.getUser(view.getContext()).getId().toString());
                // Groups do not count here. Selecting only groups, or only yourself, ends with the
                // toast and sends nothing.
                if(sendToUserIds.isEmpty() && sendToNumbers.isEmpty()) {
                    ToastHelper.show(getActivity(), "You can't send a DTL where you are the only recipient!", Toast.LENGTH_SHORT);
                } else {
                    String customMessage = contactAdapter.getMessage().trim();
                    AuthedUser currentUser = AppStore.getUser(view.getContext());
                    // A built-in destination is sent by its type id. A custom destination is sent
                    // by its emoji and name through the other request overload.
                    if(destination.getDownType() != null) {
                        Request<String> r = UserApi.constructPushToLunchRequest(destination.getDownType().getId(), sendToUserIds, sendToNumbers, sendToGroups, customMessage
                                , new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        onSuccess(response);
                                    }

                                    public void onSuccess(String response) {
                                        Logger.info(TAG, "User success on requesting DTL " + response, true);

                                        DataRepository.getInstance(getContext()).requestUpdates();
                                    }
                                });
                        ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
                    } else {
                        Request<String> r = UserApi.constructPushToLunchRequest(destination.getEmoji(), destination.getName(), sendToUserIds, sendToNumbers, sendToGroups, customMessage
                                , new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        onSuccess(response);
                                    }

                                    public void onSuccess(String response) {
                                        Logger.info(TAG, "User success on requesting DTL " + response, true);

                                        DataRepository.getInstance(getContext()).requestUpdates();
                                    }
                                });
                        ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
                    }

                    // The previous send time becomes the penultimate one and now becomes the
                    // latest. The cooldown check above then measures from the send before this
                    // one.
                    currentUser.setTimePenultDown(currentUser.getTimeLastDown());
                    currentUser.setTimeLastDown(new Date());

                    AppStore.setUser(view.getContext(), currentUser);
                    FragmentActivity activity = getActivity();
                    // Navigation, the refresh and the "Sent!!" toast happen as soon as the request
                    // is queued, before any response comes back.
                    FragmentUtils.clearAllFragments(activity);
                    if(activity instanceof MainActivity) {
                        ((MainActivity)activity).refresh();
                    }
                    ToastHelper.show(activity, "Sent!!", Toast.LENGTH_SHORT);
                }
            }
        });
        // Each onboarding dialog is posted through ThreadHelper.postMain rather than shown during
        // view creation. Both may be queued in the same pass when both flags call for it.
        if(!AppStore.getInstance(getContext()).getBooleanOr(AppStore.hasSeenContextualOnboardingSendToKey, true)) {
            ThreadHelper.postMain(new Runnable() {
                @Override
                public void run() {
                    FragmentUtils.showDialogFragment(getActivity(), new SendToOnboardingDialog());
                }
            });
        }
        if(!AppStore.getInstance(getContext()).getBooleanOr(AppStore.hasSeenUnauthDtlWalkthroughKey, false)) {
            ThreadHelper.postMain(new Runnable() {
                @Override
                public void run() {
                    FragmentUtils.showDialogFragment(getActivity(), new UnauthDtlWalkthroughFragment());
                }
            });
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is matched by unregistering in onStop, so events never reach a
        // stopped fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume pulls the cached snapshot again, which picks up friend changes sent while the
        // fragment was stopped and unregistered.
        refreshNearbySetting();
        updateSelectionVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause, so it does not stay open over whatever screen comes next.
        View v = getActivity().getCurrentFocus();
        if(v != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void refreshNearbySetting() {
        // A null cache leaves the adapter's current data as it is.
        applyUpdate(FriendsCacheManager.getFriendsCache(getContext(), false));

        // Setting 2 limits notifications to nearby friends; tapping the icon switches the setting
        AuthedUser u = AppStore.getUser(getContext());
        if(u.getNearbyFriendsSetting() == 2) {
            // Each state installs the listener that switches to the other state. When the setting
            // is 2, a tap sets it to 1, and the reverse. The icon itself changes only when this
            // method runs again.
            nearbyIcon.setOnClickListener(nearbyOnListener);
            nearbyIcon.setImageResource(R.drawable.nearby_friends_on);
        }else {
            nearbyIcon.setOnClickListener(nearbyOffListener);
            nearbyIcon.setImageResource(R.drawable.nearby_friends_off);
        }
    }

    private void applyUpdate(FriendsSnapshot cache) {
        if(cache != null) {
            // Works on the result of FriendsSnapshot.copyOf, not on the snapshot that was passed
            // in.
            cache = FriendsSnapshot.copyOf(cache);
            List<Group> groups = cache.getGroups();

            contactAdapter.setData(groups, cache.getFriends(), cache.getContacts());
            // refresh is called after setData so the list redraws with the new groups, friends and
            // contacts.
            contactAdapter.refresh();

            selectedUsers = cache.getFriends();
            selectedContacts = cache.getContacts();
        }
    }

    private void updateSelectionVisibility() {
        // Counts everything the list holds as groups, friends and contacts. The selection bar is
        // hidden only when all three are empty.
        int selectionCount = contactAdapter.getGroups().size() + contactAdapter.getFriends().size() + contactAdapter.getContacts().size();
        if(selectionCount > 0) {
            selectionView.setVisibility(View.VISIBLE);
        } else {
            selectionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEdit(Group group) {
        // Editing a group opens its screen on top of this one, not a dialog.
        FragmentUtils.replaceFragment(getActivity(), GroupFragment.newInstance(group), true);
    }

    @Override
    public void onSelect(Group group) {
        // The selection callbacks below only mirror the list's selection into the chip strip.
        // ContactAdapter remains the source the send button reads from.
        bubbleAdapter.addGroup(group);
    }

    @Override
    public void onDeselect(Group group) {
        bubbleAdapter.removeGroup(group);
    }

    @Override
    public void onSelectFriends(List<User> items) {
        bubbleAdapter.addUsers(items);
    }

    @Override
    public void onClearFriendsAndContacts() {
        bubbleAdapter.clear();
    }

    @Override
    public void onNewGroup() {
        // Opens the name prompt. On success it moves on to the new group's screens itself.
        FragmentUtils.showDialogFragment(getActivity(), new CreateGroupDialog());
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionVisibility();
    }

    @Override
    public void onChipClick(String key) {
        // Tapping a chip deselects the matching row in the contact list by its key.
        contactAdapter.deselect(key);
    }

    @Override
    public void onSearch(String text) {

        contactAdapter.search(text);
    }

    @Override
    public void onSelect(PhoneContact contact) {
        // The first phone contact ever selected shows the SMS explanation dialog. The flag is
        // saved right after the dialog is shown, so later selections skip it.
        boolean hasSelectedContact = AppStore.getInstance(getContext()).getBoolean(AppStore.hasSelectedContactKey);
        if(! hasSelectedContact) {
            FragmentUtils.showDialogFragment(getActivity(), SmsContactDialog.newInstance(contact, false));
            AppStore.getInstance(getContext()).put(AppStore.hasSelectedContactKey, true);
        }
        bubbleAdapter.addContact(contact);
    }

    @Override
    public void onDeselect(PhoneContact contact) {
        bubbleAdapter.removeContact(contact);
    }

    @Override
    public void onSelect(User user) {
        bubbleAdapter.addUser(user);
    }

    @Override
    public void onDeselect(User user) {
        bubbleAdapter.removeUser(user);
    }

    private final View.OnClickListener nearbyOffListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Turning nearby mode on sends setting 2 through ServerSync, then stores the same
            // value in the locally saved user. The icon still shows the old state until
            // refreshNearbySetting runs on the next resume or user event.
            ServerSync.setNearbyFriends(v.getContext(), 2);
            AuthedUser u = AppStore.getUser(v.getContext());
            u.setNearbyFriendsSetting(2);
            AppStore.setUser(v.getContext(), u);

            ToastHelper.show("Only nearby friends will be notified!", Toast.LENGTH_SHORT);
        }
    };

    private final View.OnClickListener nearbyOnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Turning nearby mode off sends setting 1, stores it locally and confirms with a
            // toast. Like the other listener, it does not redraw the icon itself.
            ServerSync.setNearbyFriends(v.getContext(), 1);
            AuthedUser u = AppStore.getUser(v.getContext());
            u.setNearbyFriendsSetting(1);
            AppStore.setUser(v.getContext(), u);

            ToastHelper.show("All selected friends will be notified!", Toast.LENGTH_SHORT);
        }
    };


}
