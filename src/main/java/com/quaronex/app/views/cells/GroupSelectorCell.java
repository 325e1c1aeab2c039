/*
 * Draws one group row in a selector list and forwards taps to a GroupSelectionListener. setGroup
 * stores the group with its selected flag and calls updateViews. updateViews styles the checkbox,
 * the name weight and the background from the flag, then picks the icons, the avatar and their
 * visibility by the group id. A row tap calls onDeselect when the cell was set as selected and
 * onSelect otherwise. The cell never flips its own flag, so the new look appears only when the
 * owner calls setGroup again; the edit icon calls onEdit.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.Group;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupSelectorCell extends RelativeLayout {
    private static final String TAG = GroupSelectorCell.class.getName();

    Group group;
    boolean selected = false;

    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView editIcon;
    private ImageView checkbox;

    GroupSelectionListener actionHandler;

    public GroupSelectorCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_friend_selector_group, this);

        nameView = (TextView)findViewById(R.id.name);
        avatarView = (CircleImageView)findViewById(R.id.left_icon);
        editIcon = (ImageView)findViewById(R.id.edit_icon);
        checkbox = (ImageView)findViewById(R.id.checkbox);
        // Hidden until updateViews decides, so a cell that never receives a group shows no
        // checkbox.
        checkbox.setVisibility(View.GONE);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks make taps before setGroup or setActionHandler do nothing. The branch
                // follows the stored flag, not the checkbox image.
                if (group != null && actionHandler != null) {
                    if (selected)
                        actionHandler.onDeselect(group);
                    else
                        actionHandler.onSelect(group);
                }
            }
        });

        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null && actionHandler != null) {
                    actionHandler.onEdit(group);
                }
            }
        });
    }

    public void setGroup(Group group, boolean selected) {
        this.group = group;
        this.selected = selected;
        updateViews();
    }

    public void setActionHandler(GroupSelectionListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void updateViews() {
        if (group != null) {
            nameView.setText(group.getName());

            if (selected) {
                // Only the quick-select row gets its own selected image. Every other selected
                // group uses the group image, including the new-group row, whose checkbox is
                // hidden further down anyway.
                if (group.getId().equals(-1L)) {
                    checkbox.setImageResource(R.drawable.person_selector_quick_select_selected);
                }
                else {
                    checkbox.setImageResource(R.drawable.person_selector_group_selected);
                }
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
                // The background and typeface are set in both branches, so a reused row drops an
                // earlier selection style.
                setBackgroundColor(getResources().getColor(R.color.friend_selector_selected_background));
            }
            else {
                checkbox.setImageResource(R.drawable.person_selector_group_unselected);
                nameView.setTypeface(Typeface.DEFAULT);
                setBackgroundColor(getResources().getColor(R.color.white));
            }

            // id -1 is the quick-select row, id -2 the "new group" row
            if (group.getId().equals(-1L)) {
                editIcon.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
                // Circular cropping is turned off for the two built-in rows' bundled icons and
                // back on for real groups. The setting is made in every branch because a reused
                // cell keeps the last one.
                avatarView.setDisableCircularTransformation(true);
                Picasso.with(avatarView.getContext()).load(R.drawable.group_icon).noFade().into(avatarView);
            }
            else if (group.getId().equals(-2L)) {
                editIcon.setVisibility(View.GONE);
                checkbox.setVisibility(View.GONE);
                avatarView.setDisableCircularTransformation(true);
                Picasso.with(avatarView.getContext()).load(R.drawable.new_group_icon).noFade().into(avatarView);
            }
            else {
                // Real groups show both the edit icon and the checkbox. They are set again each
                // time because the special rows hide them.
                editIcon.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.VISIBLE);
                avatarView.setDisableCircularTransformation(false);
                Picasso.with(avatarView.getContext()).load(group.getPictureUrl()).noFade().into(avatarView);
            }
        }
    }
}
