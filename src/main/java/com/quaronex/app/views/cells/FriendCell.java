/*
 * Displays one friend row with an avatar, a name, a details line and an action button whose look
 * depends on the friend's state. setFriend stores the friend and a highlight flag, then calls
 * updateViews. updateViews resets the button and the details line before rebuilding them, so a
 * reused cell carries nothing over. An Add tap asks the FriendsActionHandler, and the button
 * switches to the Added look only when the handler returns true; the friend object itself is not
 * changed here.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendCell extends FrameLayout {
    private CircleImageView avatarView;
    private TextView messageView;
    private TextView detailsView;
    TextView buttonView;

    FriendsActionHandler actionHandler;
    protected final String className = getClass().getSimpleName();

    FacebookFriend friend = null;

    private boolean highlighted = false;

    public FriendCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_facebook_friend, this);
        // Width match-parent and height wrap-content are set here because the cell is created in
        // code rather than inflated into a parent.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        avatarView = (CircleImageView)findViewById(R.id.avatar_view);
        messageView = (TextView)findViewById(R.id.message);
        detailsView = (TextView)findViewById(R.id.message_details);
        buttonView = (TextView)findViewById(R.id.button);
        updateViews();
    }

    public void setActionHandler(FriendsActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void updateViews() {
        // friend is null when the constructor calls this, so the inflated layout is left unchanged
        // until setFriend runs.
        if(messageView != null && buttonView != null && friend!=null) {
            // The button is reset first, so that only the branch below that matches the state
            // shows it. The friends state matches neither branch and leaves the button hidden.
            buttonView.setText("");
            buttonView.setVisibility(GONE);
            buttonView.setOnClickListener(null);

            detailsView.setVisibility(GONE);

            // friend state 0: not yet added, 1: request sent, 2: already friends
            if (friend.getFriendState() == User.FRIEND_STATE_NONE) {
                buttonView.setBackgroundResource(R.drawable.button_dtl_pink);
                buttonView.setText("Add");
                buttonView.setVisibility(VISIBLE);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionHandler != null) {
                            // The button changes only on a true return. A handler that rejects the
                            // request, or fails to send it, leaves the Add button active for
                            // another tap.
                            if (actionHandler.onAddFriend(friend)) {
                                buttonView.setBackgroundResource(R.drawable.button_gray);
                                buttonView.setText("Added");
                                buttonView.setVisibility(VISIBLE);
                            }
                        }
                    }

                });
            }
            else if (friend.getFriendState() == User.FRIEND_STATE_ADDED) {
                buttonView.setBackgroundResource(R.drawable.button_gray);
                buttonView.setText("Added");
                buttonView.setVisibility(VISIBLE);
            }

            // Joins the handle and a friends note. With handle "ab" and state FRIENDS the line
            // reads "ab - Already friends". With no handle it reads just "Already friends". A
            // handle in any other state gives just the handle, and an empty result hides the view.
            String details = "";
            if (friend.getHandle() != null && !friend.getHandle().isEmpty())
                details = friend.getHandle();
            if (friend.getFriendState() == User.FRIEND_STATE_FRIENDS) {
                if (details.isEmpty() == false)
                    details = details + " - ";
                details = details + "Already friends";
            }

            if (!details.isEmpty()) {
                detailsView.setText(details);
                detailsView.setVisibility(VISIBLE);
            }
            else
                detailsView.setVisibility(GONE);

            // Picasso loads the picture URL into the avatar asynchronously, and noFade skips its
            // fade-in animation.
            Picasso.with(getContext()).load(friend.getPictureUrl()).noFade().into(avatarView);

            // The background is set in both branches, so a reused cell that was highlighted goes
            // back to white.
            if (highlighted) {
                setBackgroundResource(R.color.cell_highlight);
            } else {
                setBackgroundResource(R.color.white);
            }

            messageView.setText(friend.getFbName());
        }
    }

    public void setFriend(FacebookFriend friend, boolean highlighted) {
        this.highlighted = highlighted;
        this.friend = friend;
        updateViews();
    }
}
