/*
 * Shows one phone contact who has an account: name, picture, an optional details line and a badge,
 * all recomputed in setPhoneContact so a reused row carries nothing over from its previous
 * contact. The stored contact and handler are read later by the long-press listener, which passes
 * the contact to the handler and reports the press as consumed only when the handler returns true.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for a phone contact who already uses the app. A long press asks to add them as a friend;
 * friend state 1 shows "Added", 2 "Already friends".
 */
public class PhoneContactOnDtlCell extends FrameLayout {
    PhoneContact phoneContact = null;

    private CircleImageView profilePictureView;
    private TextView messageView;
    private TextView messageDetailsView;
    private TextView buttonView;

    PhoneContactLongClickHandler actionHandler;

    public PhoneContactOnDtlCell(Context context) {
        super(context);
        inflate(getContext(), R.layout.list_cell_group_member, this);

        profilePictureView = (CircleImageView) findViewById(R.id.profile_picture);
        messageView = (TextView) findViewById(R.id.message);
        messageDetailsView = (TextView) findViewById(R.id.message_details);
        buttonView = (TextView) findViewById(R.id.button);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Both null checks short-circuit, so before a contact or handler is set the
                // handler is never called and the press is not consumed.
                return phoneContact != null && actionHandler != null && actionHandler.onPhoneContactLongClick(phoneContact);
            }
        });
    }

    public void setActionHandler(PhoneContactLongClickHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;

        messageView.setText(phoneContact.getFullName());
        Picasso.with(getContext()).load(phoneContact.getProfilePictureUrl()).noFade().into(profilePictureView);
        // The white branch resets the colour, so a reused row that once showed an unseen user does
        // not keep the highlight.
        setBackgroundResource(phoneContact.isUnseenUser() ? R.color.cell_highlight : R.color.white);

        // Details start as the handle, or empty when there is none. For friends a separator is
        // added only after a handle: handle "ada" gives "ada - Already friends", and no handle
        // gives just "Already friends".
        String details = phoneContact.getHandle() != null ? phoneContact.getHandle() : "";
        if (phoneContact.getFriendState() == User.FRIEND_STATE_FRIENDS) {
            details += details.isEmpty() ? "Already friends" : " - Already friends";
        }
        messageDetailsView.setText(details);
        // An empty details string hides the line instead of leaving a blank gap.
        messageDetailsView.setVisibility(details.isEmpty() ? GONE : VISIBLE);

        if (phoneContact.getFriendState() == User.FRIEND_STATE_ADDED) {
            buttonView.setBackgroundResource(R.drawable.button_gray);
            buttonView.setText("Added");
            buttonView.setVisibility(VISIBLE);
        } else {
            buttonView.setVisibility(GONE);
        }
    }
}
