/*
 * Shows one invitable friend with an avatar, a name and an invite button. It uses the same row
 * layout as FriendCell, but the details line stays hidden. setFriend stores the friend and a
 * highlight flag, and updateViews resets and then rebuilds the button. An invitable friend gets an
 * active button labelled with points from FacebookInviteHelper; anyone else gets a gray Invited
 * button. An invite tap goes to the InvitableActionHandler, and only a true return switches the
 * button to Invited.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.DensityUtils;
import com.quaronex.app.util.FacebookInviteHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class InvitableFriendCell extends FrameLayout {
    private CircleImageView avatarView;
    private TextView messageView;
    private TextView detailsView;
    TextView buttonView;

    InvitableActionHandler actionHandler;
    protected final String className = getClass().getSimpleName();

    FacebookInvitableFriend invitableFriend = null;

    private boolean highlighted = false;

    public InvitableFriendCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_facebook_friend, this);
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        avatarView = (CircleImageView)findViewById(R.id.avatar_view);
        messageView = (TextView)findViewById(R.id.message);
        detailsView = (TextView)findViewById(R.id.message_details);
        buttonView = (TextView)findViewById(R.id.button);
        // dpToPx turns 100 dp into pixels for the current screen density, so the button's minimum
        // width looks the same on every density.
        buttonView.setMinWidth(DensityUtils.dpToPx(getContext(), 100.0f));

        // Hidden once here and again in every updateViews; nothing in this cell ever shows it.
        detailsView.setVisibility(View.GONE);
        updateViews();
    }

    public void setActionHandler(InvitableActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void updateViews() {
        if(messageView != null && buttonView != null && invitableFriend !=null) {
            // Text, visibility and listener are cleared first, so a reused cell never keeps an
            // earlier friend's click handler.
            buttonView.setText("");
            buttonView.setVisibility(GONE);
            buttonView.setOnClickListener(null);

            detailsView.setVisibility(GONE);

            if (invitableFriend.isInvitable()) {
                buttonView.setBackgroundResource(R.drawable.button_dtl_pink);
                // The label is "+", then the point count, a fixed symbol suffix, a space and
                // "Invite". For example, 5 points gives "+5", the symbol and " Invite".
                buttonView.setText("+" + Integer.toString(FacebookInviteHelper.getInvitePoints(this.getContext(), invitableFriend)) + "\uD83C\uDFC6 " + "Invite");
                buttonView.setVisibility(VISIBLE);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionHandler != null) {
                            // This cell does not change the friend's invitable flag. Whether a
                            // later setFriend with the same object shows Invite or Invited depends
                            // on what the caller does with the flag.
                            if (actionHandler.onInviteFriend(invitableFriend)) {
                                buttonView.setBackgroundResource(R.drawable.button_gray);
                                buttonView.setText("Invited");
                                buttonView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                });
            } else {
                buttonView.setBackgroundResource(R.drawable.button_gray);
                buttonView.setText("Invited");
                buttonView.setVisibility(View.VISIBLE);
            }

            Picasso.with(getContext()).load(invitableFriend.getPictureUrl()).noFade().into(avatarView);

            // Set in both branches, so a reused cell that was highlighted goes back to white.
            if (highlighted) {
                setBackgroundResource(R.color.cell_highlight);
            } else {
                setBackgroundResource(R.color.white);
            }

            messageView.setText(invitableFriend.getFbName());
        }
    }

    public void setFriend(FacebookInvitableFriend friend, boolean highlighted) {
        this.highlighted = highlighted;
        this.invitableFriend = friend;
        updateViews();
    }
}
