/*
 * Loads the user's contact sections from the server once the view exists, then filters them by the
 * show_users argument before handing them to ContactsAdapter. onViewCreated sets up the list, the
 * search field and the close button, queues the contacts request, and clears the invite prompt
 * both in AppStore and on the server. Cell actions come back through the ContactsListener methods.
 * Each one queues a request, updates the tapped contact at once and refreshes the adapter without
 * waiting for the reply. Every request goes to the shared ApiHttpClient queue under this class's
 * TAG.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.adapters.ContactsAdapter;
import com.quaronex.app.adapters.ContactsListener;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.ShareHelper;

import java.util.List;

/**
 * Screen listing phone contacts fetched from the server, with search, add-by-long-press and invite
 * actions. It passes itself to ContactsAdapter as the ContactsListener that receives cell
 * actions.
 */
public class AddressBookFragment extends ListenerFragment implements ContactsListener {

    static final String TAG = AddressBookFragment.class.getSimpleName();
    ContactsAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    EditText searchInput;
    ImageView searchClearButton;
    private ImageButton closeButton;
    /**
     * Whether sections flagged by isOnDtl() are kept. It stays false unless the show_users
     * argument says otherwise, and it is only read when the contacts response arrives.
     */
    boolean showUsers = false;

    /**
     * FriendsFragment passes true for its Add from Address Book cell and false for Invite via SMS.
     * The flag travels in the arguments bundle, so it is available again if the fragment is
     * recreated.
     */
    public static AddressBookFragment newInstance(boolean showUsers) {
        AddressBookFragment fragment = new AddressBookFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_users", showUsers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments or a missing key leave showUsers at its false default.
        if (args != null && args.containsKey("show_users")) {
            showUsers = args.getBoolean("show_users", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_book, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initCloseButton(view);

        fetchContacts();

        dismissInvitePrompt();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // An empty list lets the RecyclerView bind before the contacts response arrives;
        // ContactsResponseListener replaces it later.
        adapter = new ContactsAdapter(this);
        adapter.setContacts(Lists.newArrayList());
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new KeyboardHideScrollListener(this));

        searchInput = (EditText) view.findViewById(R.id.search_input);
        searchClearButton = (ImageView) view.findViewById(R.id.search_input_clear);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchClearButton.setOnClickListener(new SearchClearClickListener(this));

        searchClearButton.setVisibility(View.GONE);
    }

    private void initCloseButton(View view) {
        closeButton = (ImageButton) view.findViewById(R.id.close_view);
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    private void fetchContacts() {
        // The response goes to ContactsResponseListener, which applies the showUsers filter before
        // the adapter sees it.
        Request<List<UserApi.InviteSection>> request = UserApi.constructGetContactsForFriendManagerRequest(
                new ContactsResponseListener(this));
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public boolean onPhoneContactLongClick(PhoneContact contact) {
        // A detached fragment does nothing. The request listeners only log, so the contact is
        // marked added and redrawn at once whether or not the server accepts it. The method
        // returns false in every case.
        if (getContext() != null) {
            Request<String> request = UserApi.constructAddFriendWithPhoneNumberRequest(contact.getNumber(),
                    ApiHttpClient.SimpleLoggingListener,
                    ApiHttpClient.SimpleLoggingErrorListener);
            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

            contact.setFriendState(User.FRIEND_STATE_ADDED);
            adapter.refresh();
        }
        return false;
    }

    @Override
    public boolean onInvite(PhoneContact contact) {
        Context context = getContext();
        if (context != null) {
            // The invite request is sent in both branches; only its first argument changes, from 2
            // to 9, when the composer path is taken.
            int inviteType = 2;
            // When the server enables composer invites, the SMS composer is opened with the invite message
            if ("true".equals(ServerConstants.getConstant(getContext(), "composerInvites", "False").toLowerCase())) {
                inviteType = 9;
                String inviteMessage = ShareHelper.inviteMessage(context);
                startActivity(ShareHelper.smsIntentWithBody(getContext(), contact.getNumber(), inviteMessage));
            }

            InviteResponseListener listener = new InviteResponseListener(this, contact);
            Request request = UserApi.constructTakeInviteActionRequest(inviteType, 13, contact.getId(), listener);
            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

            // The contact shows as invited before the server replies; InviteResponseListener gets
            // the reply together with this contact.
            contact.setRecentlyInvited(true);
            adapter.refresh();
        }
        return false;
    }

    private void dismissInvitePrompt() {
        // Runs each time the view is created: the stored user is read, its flag is cleared and
        // written back, and then the server is told the prompt was shown.
        AuthedUser user = AppStore.getUser(getContext());
        user.setShouldShowSelectingInvite(false);
        AppStore.setUser(getContext(), user);

        Request request = UserApi.constructSetShownInvitePrompt(2,
                new InvitePromptListener(this));
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public boolean consumesBackPress() {
        // Every back press first records that the add-friends onboarding was seen, then lets the
        // base class decide whether the press is consumed.
        AppStore.getInstance(getContext()).put(AppStore.hasSeenAddFriendsOnboardingKey, true);
        return super.consumesBackPress();
    }

    /**
     * Shows the fetched contact sections.
     */
    static class ContactsResponseListener implements Response.Listener<List<UserApi.InviteSection>> {
        final AddressBookFragment fragment;

        ContactsResponseListener(AddressBookFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(List<UserApi.InviteSection> sections) {
            // Without showUsers (Invite via SMS) the sections of those on the app are left out.
            List<UserApi.InviteSection> shown = Lists.newArrayList();
            // Example: sections A (isOnDtl true) and B (false) give [A, B] when showUsers is true
            // and only [B] when it is false; their order is kept.
            for (UserApi.InviteSection section : sections) {
                if (fragment.showUsers || !section.isOnDtl()) {
                    shown.add(section);
                }
            }
            fragment.adapter.setContacts(shown);
        }
    }
}
