/*
 * A row view that inflates list_cell_group_member and finds its child views once, in init.
 * bindView redraws all of them each time setGroupMember is called. The member, the highlight flag
 * and the action handler live in fields shared by bindView and the long-press listener. The
 * handler may be set before or after the member. The detail line depends on the member. The
 * signed-in user gets only the handle. Other users get the handle plus friend or mutual-friend
 * text. Members with no user account get a fixed SMS label.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.GroupMember;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * List row for one group member: avatar, name and an optional detail line. Each bind resets the
 * button and the detail line first, so a reused cell keeps nothing from the member it showed
 * before.
 */
public class GroupMemberCell extends FrameLayout {

    protected final String tag = this.getClass().getSimpleName();

    /**
     * Read afresh by the long-press listener each time, so after a rebind a long press reports the
     * new member.
     */
    GroupMember groupMember = null;
    private boolean highlighted = false;
    private CircleImageView profilePictureView;
    private TextView messageView;
    private TextView messageDetailsView;
    private TextView buttonView;

    /**
     * Used only on long press. The button's click listener is cleared on every bind.
     */
    GroupMemberActionHandler actionHandler;

    public GroupMemberCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.list_cell_group_member, this);

        profilePictureView = (CircleImageView) findViewById(R.id.profile_picture);
        messageView = (TextView) findViewById(R.id.message);
        messageDetailsView = (TextView) findViewById(R.id.message_details);
        buttonView = (TextView) findViewById(R.id.button);

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false, leaving the long-press unconsumed, until both a member and a
                // handler are set. Otherwise the handler's result decides.
                return GroupMemberCell.this.groupMember != null &&
                        GroupMemberCell.this.actionHandler != null &&
                        GroupMemberCell.this.actionHandler.onGroupMemberLongClick(GroupMemberCell.this.groupMember);
            }
        });
        // No member is set at construction, so this returns early. Content appears only after
        // setGroupMember.
        bindView();
    }

    public void setActionHandler(GroupMemberActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void bindView() {
        // Guards against binding before init has found the views.
        if (messageView == null || buttonView == null) {
            return;
        }

        if (groupMember == null) {
            return;
        }

        // The button is always hidden and stripped of its listener. The details are hidden here
        // and shown again only by the branches below.
        buttonView.setText("");
        buttonView.setVisibility(View.GONE);
        buttonView.setOnClickListener(null);

        messageDetailsView.setVisibility(View.GONE);

        if (highlighted) {
            setBackgroundResource(R.color.cell_highlight);
        } else {
            setBackgroundResource(R.color.white);
        }

        messageView.setText(groupMember.getName());

        // Loaded on every bind, so a reused cell switches to this member's picture. noFade skips
        // Picasso's fade-in.
        Picasso.with(getContext()).load(groupMember.getProfilePictureUrl()).noFade().into(profilePictureView);

        // A member without a user account is labelled as reached by SMS.
        if (groupMember.getUser() != null) {
            // For the signed-in user, only the handle is shown. Friend state and mutual friends
            // are skipped.
            if (groupMember.getUser().getId().equals(AppStore.getUser(getContext()).getId())) {
                // A null or empty handle leaves the line hidden.
                if (groupMember.getUser().getHandle() == null || groupMember.getUser().getHandle().isEmpty()) {
                    messageDetailsView.setVisibility(View.GONE);
                } else {
                    messageDetailsView.setText(groupMember.getUser().getHandle());
                    messageDetailsView.setVisibility(View.VISIBLE);
                }
            } else {
                // Starts empty, so a member with no handle gets the text without the leading
                // "handle - " part.
                String details = "";
                if (groupMember.getUser().getHandle() != null && !groupMember.getUser().getHandle().isEmpty()) {
                    details = groupMember.getUser().getHandle() + " - ";
                }
                // Friend state 2 takes precedence over the mutual-friend count. With handle "ann"
                // and 3 mutual friends the line reads "ann - 3 mutual friends". With neither, the
                // line stays hidden even if a handle exists.
                if (groupMember.getFriendState() == User.FRIEND_STATE_FRIENDS) {
                    details += "Already friends";
                    messageDetailsView.setText(details);
                    messageDetailsView.setVisibility(View.VISIBLE);
                } else if (groupMember.getNumMutualFriends() > 0) {
                    // Singular only for exactly one friend: 1 gives "1 mutual friend", 2 gives "2
                    // mutual friends".
                    details += groupMember.getNumMutualFriends() + " mutual friend" + (groupMember.getNumMutualFriends() > 1 ? "s" : "");
                    messageDetailsView.setText(details);
                    messageDetailsView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Shown for every member without a user account, whatever its friend state or handle.
            messageDetailsView.setText("BY SMS");
            messageDetailsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The highlight flag is stored before binding because bindView reads it to choose the
     * background.
     */
    public void setGroupMember(GroupMember groupMember, boolean highlighted) {
        this.highlighted = highlighted;
        this.groupMember = groupMember;
        bindView();
    }
}
