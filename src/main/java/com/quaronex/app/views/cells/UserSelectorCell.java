/*
 * Draws one user in a selector list and turns row taps into select or deselect calls on a
 * UserSelectionListener. setUser stores the user, a SelectedState and a boolean, then updateViews
 * sets the name, the avatar and the handle line. It then styles the row from the state: SELECTED
 * and UNSELECTED show the matching checkbox image at full opacity, and any other state hides the
 * checkbox and fades the row. The cell never changes its own state, so the owner must call setUser
 * again to show the result of a tap.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.SelectedState;
import com.quaronex.app.data.models.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Selector row for a user. State handling mirrors PhoneContactSelectorCell, but the description
 * shows the user's handle.
 */
public class UserSelectorCell extends RelativeLayout {

    User user;
    SelectedState state;
    UserSelectionListener actionHandler;

    private boolean selected;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descriptionView;
    private ImageView checkbox;

    public UserSelectorCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_friend_selector_user, this);

        avatarView = (CircleImageView)findViewById(R.id.left_icon);
        nameView = (TextView)findViewById(R.id.name);
        descriptionView = (TextView)findViewById(R.id.description_text);
        checkbox = (ImageView)findViewById(R.id.checkbox);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionHandler != null) {
                    // Only SELECTED leads to onDeselect. Any other state, including null or a
                    // faded row, leads to onSelect, so the listener receives select calls even for
                    // faded rows.
                    if (state == SelectedState.SELECTED) {
                        actionHandler.onDeselect(user);
                    }
                    else {
                        actionHandler.onSelect(user);
                    }
                }
            }
        });
    }

    public void setUser(User user, SelectedState state, boolean selected) {
        this.user = user;
        this.state = state;
        this.selected = selected;
        updateViews();
    }

    public void setActionHandler(UserSelectionListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void updateViews() {
        // With a null user the name and avatar keep their previous content, while the check below
        // hides the description line.
        if (user != null) {
            nameView.setText(user.getName());
            Picasso.with(avatarView.getContext()).load(user.getProfilePictureUrl()).noFade().into(avatarView);
        }

        if (user != null && user.getHandle() != null && !user.getHandle().isEmpty()) {
            descriptionView.setText(user.getHandle());
            descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            descriptionView.setVisibility(View.GONE);
        }

        if (state == SelectedState.SELECTED) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.person_selector_selected);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            setBackgroundColor(getResources().getColor(R.color.friend_selector_selected_background));
            // Alpha is reset to 1.0 in both active states because a reused row may still carry the
            // 0.6 fade.
            setAlpha(1.0f);
        }
        else if (state == SelectedState.UNSELECTED) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setImageResource(R.drawable.person_selector_unselected);
            nameView.setTypeface(Typeface.DEFAULT);
            setBackgroundColor(getResources().getColor(R.color.white));
            setAlpha(1.0f);
        }
        else {
            checkbox.setVisibility(View.GONE);
            nameView.setTypeface(Typeface.DEFAULT);
            setBackgroundColor(getResources().getColor(R.color.white));
            // A null state also lands here, so a cell set without a state appears faded with no
            // checkbox.
            setAlpha(0.6f);
        }
    }
}
