/*
 * Fills a friend-list row from a User in one call to setUser: the name, an optional handle, a mute
 * icon, a score badge and an avatar loaded through Picasso. This cell keeps no reference to the
 * user and sets no listeners. Each call rewrites all five views from its argument.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCell extends FrameLayout{

    private CircleImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView scoreView;
    private ImageView muteIcon;

    protected final String className = getClass().getSimpleName();

    public UserCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_friend, this);

        avatarView = (CircleImageView)findViewById(R.id.profile_picture);
        titleView = (TextView)findViewById(R.id.title);
        subtitleView = (TextView)findViewById(R.id.subtitle);
        muteIcon = (ImageView)findViewById(R.id.mute_icon);
        scoreView = (TextView)findViewById(R.id.score);
    }

    /**
     * user must not be null. A null or empty handle hides the subtitle instead of showing a blank
     * line.
     */
    public void setUser(User user) {
        titleView.setText(user.getName());

        if (user.getHandle() != null && !user.getHandle().isEmpty()) {
            subtitleView.setText(user.getHandle());
            subtitleView.setVisibility(View.VISIBLE);
        }
        else
            subtitleView.setVisibility(View.GONE);

        if (user.isMuted())
            muteIcon.setVisibility(View.VISIBLE);
        else
            muteIcon.setVisibility(View.GONE);

        // Only positive scores are shown. A score of 42 shows "42" followed by a fixed symbol,
        // while 0 or a negative score hides the view.
        if (user.getScore() > 0) {
            scoreView.setText(Long.toString(user.getScore())+"\uD83C\uDFC6");
            scoreView.setVisibility(View.VISIBLE);
        }
        else
            scoreView.setVisibility(View.GONE);

        // The avatar is reloaded on every call, so a reused row shows the new user's picture once
        // Picasso finishes.
        Picasso.with(getContext()).load(user.getProfilePictureUrl()).noFade().into(avatarView);
    }
}
