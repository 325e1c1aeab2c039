/*
 * Shows one phone contact with picture, name, a friend-count line and an invite button.
 * setPhoneContact stores the contact and rebinds; the button offers an invite worth a point count
 * derived from the contact, or shows an inactive "Added" state once the contact is recently
 * invited. A successful invite through PhoneContactInviteHandler switches the button to that state
 * in place, without a rebind.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.fragments.InviteFragment;
import com.quaronex.app.data.models.PhoneContact;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PhoneContactCell extends FrameLayout {

    protected final String tag = this.getClass().getSimpleName();

    /**
     * Starts null, so the bindView call in init leaves the inflated views untouched.
     */
    PhoneContact phoneContact = null;

    private CircleImageView profilePictureView;
    private TextView messageView;
    private TextView messageDetailsView;
    TextView buttonView;

    /**
     * Looked up when the invite button is clicked, so it may be set before or after the contact.
     */
    PhoneContactInviteHandler actionHandler;

    public PhoneContactCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Uses the same layout and view ids as GroupMemberCell.
        inflate(getContext(), R.layout.list_cell_group_member, this);

        profilePictureView = (CircleImageView) findViewById(R.id.profile_picture);
        messageView = (TextView) findViewById(R.id.message);
        messageDetailsView = (TextView) findViewById(R.id.message_details);
        buttonView = (TextView) findViewById(R.id.button);

        bindView();
    }

    public void setActionHandler(PhoneContactInviteHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void bindView() {
        if (messageView == null || buttonView == null) {
            return;
        }

        // A null contact leaves every view as it was.
        if (phoneContact == null) {
            return;
        }

        // Reset first so each bind starts from a hidden button without a listener and a hidden
        // details line.
        buttonView.setText("");
        buttonView.setVisibility(View.GONE);
        buttonView.setOnClickListener(null);

        messageDetailsView.setVisibility(View.GONE);

        // Either the invite button or the added state is shown
        if (!phoneContact.isRecentlyInvited()) {
            buttonView.setBackgroundResource(R.drawable.button_dtl_pink);
            // Integer division rounds the bonus down: with 10 points per invite and 5 friends the
            // text becomes "+12" followed by the escaped symbol and " Invite".
            int pinsForInviteText = InviteFragment.getPointsPerInvite(getContext()) + (phoneContact.getFriendCount() / 2);
            buttonView.setText("+" + pinsForInviteText + "\uD83C\uDFC6 Invite");
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a true result from the handler switches the button to "Added" and
                    // removes the listener, so a successful invite cannot be sent twice from this
                    // cell.
                    if (actionHandler != null && actionHandler.onInvite(phoneContact)) {
                        buttonView.setBackgroundResource(R.drawable.button_gray);
                        buttonView.setText("Added");
                        buttonView.setVisibility(View.VISIBLE);
                        buttonView.setOnClickListener(null);
                    }
                }
            });
        } else {
            buttonView.setBackgroundResource(R.drawable.button_gray);
            buttonView.setText("Added");
            buttonView.setVisibility(View.VISIBLE);
        }

        // Two or more friends use the plural wording, exactly one the singular, and zero or a
        // negative count hides the line.
        if (phoneContact.getFriendCount() > 1) {
            messageDetailsView.setText("Has " + phoneContact.getFriendCount() + " friends using DTL");
            messageDetailsView.setVisibility(View.VISIBLE);
        } else if (phoneContact.getFriendCount() > 0) {
            messageDetailsView.setText("Has " + phoneContact.getFriendCount() + " friend using DTL");
            messageDetailsView.setVisibility(View.VISIBLE);
        } else {
            messageDetailsView.setVisibility(GONE);
        }

        messageView.setText(phoneContact.getFullName());

        // Loads the picture without a fade; a recycled cell therefore shows the new contact's
        // picture without a transition.
        Picasso.with(getContext()).load(phoneContact.getProfilePictureUrl()).noFade().into(profilePictureView);
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
        bindView();
    }
}
