/*
 * Shows a group row whose only active part is an Add All button. setGroup stores the group, and
 * updateViews hides the message and details views and wires the button. A tap asks the
 * AddAllHandler to add the group. The button is hidden only when the handler returns true.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.Group;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupCell extends FrameLayout {

    private CircleImageView profileView;
    private TextView messageView;
    private TextView detailsView;
    TextView buttonView;

    protected final String className = getClass().getSimpleName();

    Group group;

    /**
     * Receives Add All taps. With no handler set, taps do nothing.
     */
    AddAllHandler actionHandler;

    public GroupCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_group_member, this);

        profileView = (CircleImageView)findViewById(R.id.profile_picture);
        messageView = (TextView)findViewById(R.id.message);
        detailsView = (TextView)findViewById(R.id.message_details);
        buttonView = (TextView)findViewById(R.id.button);
        updateViews();
    }

    public void setActionHandler(AddAllHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void updateViews() {
        if(messageView != null && buttonView != null && group!=null) {
            detailsView.setVisibility(GONE);
            // INVISIBLE keeps the message view's space in the layout, whereas GONE would remove
            // it.
            messageView.setVisibility(View.INVISIBLE);
            buttonView.setText("Add All");
            buttonView.setVisibility(VISIBLE);
            // Each setGroup installs a new listener that replaces the old one. The listener reads
            // the group field at tap time, so it always acts on the current group.
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionHandler != null) {
                        if (actionHandler.onAddAll(group))
                            buttonView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void setGroup(Group group) {
        this.group = group;
        updateViews();
    }
}
