/*
 * Lets the user pick friends and phone contacts to add to a group received through the fragment
 * arguments. The members list reports each select and deselect, which are mirrored as chips in a
 * horizontal bubble strip. Tapping a chip deselects that entry in the list. The selection bar is
 * shown only while something is selected. Members are loaded from the friends cache on each resume
 * and reloaded on every FriendsSnapshot event while the fragment is started. Saving is handed to
 * SaveMembersClickListener, which reads membersAdapter and group directly. The share callbacks
 * send the group's share text or link to SMS, Messenger, Twitter, Facebook, the clipboard or a
 * system chooser.
 */
package com.quaronex.app.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.quaronex.app.R;
import com.quaronex.app.adapters.BubbleAdapter;
import com.quaronex.app.adapters.BubbleClickListener;
import com.quaronex.app.adapters.GroupActionListener;
import com.quaronex.app.adapters.MembersAdapter;
import com.quaronex.app.adapters.decoration.SeparatorDecoration;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.FriendsSnapshot;
import com.quaronex.app.util.ShareHelper;
import com.quaronex.app.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAddMembersFragment extends ListenerFragment implements BubbleClickListener, GroupActionListener {
    static final String TAG = GroupAddMembersFragment.class.getSimpleName();

    private RecyclerView membersList;
    /**
     * Package-visible so SaveMembersClickListener can read the current selections when saving.
     */
    MembersAdapter membersAdapter;
    private LinearLayoutManager membersLayoutManager;
    private RecyclerView bubbleList;
    private BubbleAdapter bubbleAdapter;
    private LinearLayoutManager bubbleLayoutManager;
    private LinearLayout selectionView;
    private View saveButton;
    /**
     * Read from the arguments in onCreate. SaveMembersClickListener uses its id as the target of
     * the add request.
     */
    Group group;
    /**
     * Passed to the members adapter in onViewCreated to turn the share row on or off.
     */
    private boolean shouldShowShareCell;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(FriendsSnapshot snapshot) {
        // Fresh friend data replaces the list contents while the fragment is registered.
        populateMembers(snapshot);
    }

    public static GroupAddMembersFragment newInstance(Group g) {
        // Same as the two-argument form, with the share cell hidden.
        return newInstance(g, false);
    }

    /**
     * The group travels as a Serializable argument. These keys must match the ones read back in
     * onCreate(Bundle).
     */
    public static GroupAddMembersFragment newInstance(Group g, boolean shouldShowShareCell) {
        GroupAddMembersFragment fragment = new GroupAddMembersFragment();

        Bundle args = new Bundle();
        args.putSerializable("group", g);
        args.putBoolean("should_show_share_cell", shouldShowShareCell);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance. Without setArguments, getArguments()
        // returns null and this line throws.
        group = (Group) getArguments().getSerializable("group");
        shouldShowShareCell = getArguments().getBoolean("should_show_share_cell");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all wiring happens in onViewCreated, where the view already
        // exists.
        return inflater.inflate(R.layout.fragment_group_add_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton closeView = (ImageButton) view.findViewById(R.id.close_view);
        closeView.setOnClickListener(new CloseClickListener(this));

        membersList = (RecyclerView) view.findViewById(R.id.recycler_view);
        membersAdapter = new MembersAdapter(getActivity(), this);
        membersAdapter.setShowShareCell(shouldShowShareCell);
        membersList.setAdapter(membersAdapter);

        // add item decoration for separators to the list
        membersList.addItemDecoration(new SeparatorDecoration(view.getContext()));
        membersLayoutManager = new LinearLayoutManager(view.getContext());
        membersList.setLayoutManager(membersLayoutManager);
        // Dragging the list hides the soft keyboard.
        membersList.addOnScrollListener(new KeyboardHideScrollListener(this));

        bubbleList = (RecyclerView) view.findViewById(R.id.bubble_view);
        bubbleAdapter = new BubbleAdapter(getActivity());
        // Chip taps come back through onChipClick.
        bubbleAdapter.setListener(this);
        bubbleList.setAdapter(bubbleAdapter);
        bubbleLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        bubbleList.setLayoutManager(bubbleLayoutManager);

        selectionView = (LinearLayout) view.findViewById(R.id.selection_view);
        saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new SaveMembersClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads members on every resume, then recomputes the bar from the adapter's selections.
        // For example, 0 users and 1 contact selected gives 1, so the bar is visible.
        loadMembers();
        updateSelectionVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when leaving the screen, if any view still has focus.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadMembers() {
        populateMembers(FriendsCacheManager.getFriendsCache(getContext(), false));
    }

    private void populateMembers(FriendsSnapshot snapshot) {
        // A null snapshot is ignored, and the list keeps what it last showed. Otherwise the
        // adapter gets the result of FriendsSnapshot.copyOf, not the object passed in, then
        // redraws fully.
        if (snapshot != null) {
            snapshot = FriendsSnapshot.copyOf(snapshot);
            membersAdapter.setMembers(group, snapshot.getFriends(), snapshot.getContacts());
            membersAdapter.notifyDataSetChanged();
        }
    }

    private void updateSelectionVisibility() {
        if (membersAdapter.getSelectedUsers().size() + membersAdapter.getSelectedContacts().size() > 0) {
            selectionView.setVisibility(View.VISIBLE);
        } else {
            selectionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReload() {
        // Selection changes reported through onReload only update the bar's visibility; the list
        // itself is not rebuilt here.
        updateSelectionVisibility();
    }

    @Override
    public void onChipClick(String userIdOrPhoneNumber) {
        // The key is the bubble's, "user:" and a user id or "contact:" and a phone number, and it
        // must match how the adapter stores selections.
        membersAdapter.deselect(userIdOrPhoneNumber);
    }

    @Override
    public void onSelect(PhoneContact contact) {
        // The SMS contact dialog appears only for the first contact ever added to any group. The
        // flag is stored right after showing it, so later selections skip the dialog. The chip is
        // added either way.
        if (!AppStore.getInstance(getContext()).getBoolean(AppStore.hasAddedContactToGroupKey)) {
            // show the SMS contact group dialog
            FragmentUtils.showDialogFragment(getActivity(), SmsContactDialog.newInstance(contact, true));
            AppStore.getInstance(getContext()).put(AppStore.hasAddedContactToGroupKey, true);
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

    @Override
    public void onTextShare(Group g) {
        // Opens an SMS intent carrying the group's share text.
        startActivity(ShareHelper.smsIntent(getContext(), g.getShareText()));
    }

    @Override
    public void onMessengerShare(Group g) {
        MessageDialog.show(getActivity(), buildShareContent(g));
    }

    @Override
    public void onTwitterShare(Group g) {
        // Uri.encode percent-encodes the share text so it fits the query string. For example, a
        // space becomes %20.
        String tweetUrl =
                "https://twitter.com/intent/tweet?text=" + Uri.encode(g.getShareText());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        ComponentName resolvedActivity = intent.resolveActivity(getActivity().getPackageManager());
        // If no installed app handles the URL, resolveActivity returns null and the tap does
        // nothing.
        if (resolvedActivity != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onFacebookShare(Group g) {
        ShareDialog.show(getActivity(), buildShareContent(g));
    }

    private ShareLinkContent buildShareContent(Group g) {
        // Shared by the Messenger and Facebook paths. The share URL, title with the group name,
        // picture URL and fixed description are the same for both.
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(g.getShareUrl()))
                .setContentTitle("Join " + g.getName() + " Group!")
                .setImageUrl(Uri.parse(g.getPictureUrl()))
                .setContentDescription("Down to Lunch - The fastest way to hang with friends!")
                .build();
    }

    @Override
    public void onCopyLinkShare(Group g) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The share text serves as both the clip label and its content.
        ClipData clip = ClipData.newPlainText(g.getShareText(), g.getShareText());
        clipboard.setPrimaryClip(clip);
        ToastHelper.show(getActivity(), "Link copied to clipboard! \uD83D\uDE4C", Toast.LENGTH_SHORT);
    }

    @Override
    public void onMoreShare(Group g) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, g.getShareText());
        sendIntent.setType("text/plain");
        // Lets the user pick any app that accepts plain text.
        getActivity().startActivity(Intent.createChooser(sendIntent, "Share Group with Friends!"));
    }
}
