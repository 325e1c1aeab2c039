package com.quaronex.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.RandomEmoji;
import com.quaronex.app.util.ShareHelper;

import java.util.List;

public class InviteContactsFragment extends InviteFragment {
    /**
     * TAG also tags the Volley requests and is read by InviteActionResponseListener for logging.
     */
    static final String TAG = InviteContactsFragment.class.getName();

    private static final String INVITE_SOURCE_KEY = "INVITE_SOURCE";

    private TextView titleView;
    private TextView subtitleView;
    private View view;

    private int inviteSource;

    /**
     * The list stays null until the fetch returns and is written by ContactsResponseListener.
     */
    List<PhoneContact> contacts = null;

    /**
     * The invite source is stored in the arguments so it survives recreation, and onCreate
     * requires those arguments.
     */
    public static InviteContactsFragment newInstance(int inviteSource) {
        InviteContactsFragment fragment = new InviteContactsFragment();

        Bundle args = new Bundle();
        args.putInt(INVITE_SOURCE_KEY, inviteSource);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteSource = getArguments().getInt(INVITE_SOURCE_KEY);

        // The fetch starts before the view exists, so its response can arrive before or after
        // createInviteContent.
        fetchContacts();
    }

    @Override
    public View createInviteContent(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.invite_fragment_content_contacts, container, false);
        titleView = (TextView) view.findViewById(R.id.titleLabel);
        subtitleView = (TextView) view.findViewById(R.id.subtitleLabel);

        return view;
    }

    @Override
    protected int getInviteGoal() {
        // The goal is zero while the contacts are not yet loaded.
        return contacts != null ? contacts.size() : 0;
    }

    private void fetchContacts() {
        Request<List<PhoneContact>> request =
            UserApi.constructGetContactsToInviteRequest(new ContactsResponseListener(this));
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    protected void onInviteProgress(int index) {
        // titleView is set in createInviteContent, so the content view must already exist, and
        // index must be within the list.
        PhoneContact contact = contacts.get(index);

        titleView.setText(RandomEmoji.randomEmoji() +
                          " Invite " +
                          contact.getFullName() +
                          "!");

        // A friend count of one or more is shown; if the server template
        // inviteFooterInviteeSubtitleText exists it replaces the default and is formatted with the
        // count, so "%d here" with 3 gives "3 here".
        if (contact.getFriendCount() >= 1) {
            subtitleView.setText("Already has " + contact.getFriendCount() + " friends on DTL");

            String template = ServerConstants.getConstant(getContext(), "inviteFooterInviteeSubtitleText", null);
            if (template != null) {
                subtitleView.setText(String.format(template, contact.getFriendCount()));
            }
        } else {
            subtitleView.setText("");
        }
    }

    @Override
    protected boolean hasMoreInvites() {
        // This is true once the list is loaded, even if it is empty, because the size is not
        // checked.
        return contacts != null;
    }

    @Override
    protected int getPointsForInvite(int index) {
        // The contact is removed, so every later index shifts down by one.
        PhoneContact contact = contacts.remove(index);

        // The constant defaults to "False" and is compared lowercased, so "True" opens the SMS
        // composer with the invite message and reports action 9; any other value reports action 2
        // without opening anything.
        String useSmsComposer = ServerConstants.getConstant(getContext(), "composerInvites", "False");
        if ("true".equals(useSmsComposer.toLowerCase())) {
            Intent intent = ShareHelper.smsIntentWithBody(getContext(), contact.getNumber(),
                                                          ShareHelper.inviteMessage(getContext()));
            startActivity(intent);

            sendInviteAction(contact, 9);
        } else {
            sendInviteAction(contact, 2);
        }

        // Points are half the friend count, rounded down by integer division, plus the base, so 5
        // friends and a base of 10 give 5 / 2 + 10 = 12.
        int pointsBase = getPointsPerInvite(getContext());
        return contact.getFriendCount() / 2 + pointsBase;
    }

    @Override
    protected void onInviteCompleted(int index) {
        // index refers to the list as it stands after earlier removals.
        sendInviteAction(contacts.get(index), 1);
    }

    @Override
    protected String getHeaderText() {
        // A stored user is required; the server template inviteFooterTitleText is formatted with
        // the friend count when present, otherwise 7 friends give "7 friends, get more!".
        int friends = AppStore.getUser(getContext()).getNumFriends();

        String defaultString = friends + " friends, get more!";

        String template = ServerConstants.getConstant(getContext(), "inviteFooterTitleText", null);
        if (template != null) {
            return String.format(template, friends);
        }

        return defaultString;
    }

    private void sendInviteAction(PhoneContact contact, int inviteAction) {
        // Each call builds its own success listener carrying the contact id; no error listener is
        // passed.
        long id = contact.getId();
        Response.Listener<String> listener = new InviteActionResponseListener(this, id);
        Request request = UserApi.constructTakeInviteActionRequest(inviteAction, inviteSource, id,
                                                                   listener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }
}
