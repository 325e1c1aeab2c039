/*
 * Shows one invitable friend in a list row: their avatar, name, the invite points the friend is
 * worth, and a button. The views are inflated and found once, in the constructor. updateViews
 * copies the friend's data into them and is re-run by each setter, so the friend and the click
 * listener can be set in either order.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.FacebookInviteHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class BatchFacebookInvitableFriendCell extends FrameLayout {
    protected final String tag = this.getClass().getSimpleName();
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView buttonView;
    private TextView pointsView;
    private FacebookInvitableFriend friend = null;
    private View.OnClickListener buttonClickListener = null;

    public BatchFacebookInvitableFriendCell(Context context) {
        super(context);
        initViews();
    }
    public BatchFacebookInvitableFriendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public BatchFacebookInvitableFriendCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        updateViews();
    }
    private void initViews() {
        inflate(getContext(), R.layout.list_cell_batch_facebook_invitable_friend, this);
        // Width matches the parent and height wraps the content, so the cell spans the full row
        // width.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarView = (CircleImageView)findViewById(R.id.avatar_view);
        nameView = (TextView)findViewById(R.id.name);
        buttonView = (ImageView)findViewById(R.id.button);
        pointsView = (TextView)findViewById(R.id.points_text);
        updateViews();
    }

    /**
     * Does nothing until a friend is set, so the call from initViews is a no-op. Each later call
     * reloads the avatar with Picasso, without the fade-in, and writes the points from
     * FacebookInviteHelper.getInvitePoints as plain decimal text.
     */
    private void updateViews() {
        if (nameView != null && buttonView != null && friend != null) {
            // The listener is attached only here, so a listener set before any friend takes effect
            // once setFacebookFriend runs.
            buttonView.setOnClickListener(buttonClickListener);
            Picasso.with(getContext()).load(friend.getPictureUrl()).noFade().into(avatarView);
            pointsView.setText(Integer.toString(FacebookInviteHelper.getInvitePoints(getContext(), friend)));
            nameView.setText(friend.getFbName());
        }
    }

    public void setFacebookFriend(FacebookInvitableFriend friend) {
        this.friend = friend;
        updateViews();
    }
}
