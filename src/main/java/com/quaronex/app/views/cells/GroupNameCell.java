/*
 * Builds a full-width list row from list_cell_group and fills its name and round picture from a
 * Group each time setModel is called. The constructor looks up both views once, so setModel must
 * only be called after construction.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.Group;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for one group: its picture and name. The adapter handles the click.
 */
public class GroupNameCell extends FrameLayout {
    private CircleImageView pictureView;
    private TextView nameView;

    public GroupNameCell(Context context) {
        super(context);
        inflate(getContext(), R.layout.list_cell_group, this);
        // The cell sets its own params: its width fills the list and its height follows the
        // inflated content.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pictureView = (CircleImageView) findViewById(R.id.profile_picture);
        nameView = (TextView) findViewById(R.id.name);
    }

    public void setModel(Group group) {
        nameView.setText(group.getName());
        Picasso.with(getContext()).load(group.getPictureUrl()).noFade().into(pictureView);
    }
}
