/*
 * A row of six share buttons for a group. init wires each button to one package-level click
 * method, and each of those forwards the stored group to the matching GroupShareActionHandler
 * call. The group and handler are plain fields read at click time, so they may be set in any order
 * after construction, and later changes affect only later clicks.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaronex.app.R;
import com.quaronex.app.data.models.Group;

public class GroupShareCell extends RelativeLayout {

    /**
     * Only stored and passed to the handler; no view in this cell shows it.
     */
    private Group group;
    private GroupShareActionHandler actionHandler;

    public GroupShareCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.list_cell_group_share, this);


        // Every listener calls through to a method below instead of the handler, so the null check
        // for the handler lives in one place per action.
        findViewById(R.id.text_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextClick();
            }
        });
        findViewById(R.id.facebook_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookClick();
            }
        });
        findViewById(R.id.twitter_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTwitterClick();
            }
        });
        findViewById(R.id.messenger_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessengerClick();
            }
        });
        findViewById(R.id.copy_link_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCopyLinkClick();
            }
        });
        findViewById(R.id.more_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });

    }

    /**
     * Does not redraw anything; it only changes which group the next click sends.
     */
    public void setModel(Group group) {
        this.group = group;
    }

    /**
     * Until a handler is set, all six buttons ignore clicks.
     */
    public void setActionHandler(GroupShareActionHandler handler) {
        this.actionHandler = handler;
    }

    /**
     * Sends the group as it is at click time, which is null if setModel was never called.
     */
    final void onTextClick() {
        if (actionHandler != null) {
            actionHandler.onTextShare(group);
        }
    }

    final void onFacebookClick() {
        if (actionHandler != null) {
            actionHandler.onFacebookShare(group);
        }
    }

    final void onTwitterClick() {
        if (actionHandler != null) {
            actionHandler.onTwitterShare(group);
        }
    }

    final void onMessengerClick() {
        if (actionHandler != null) {
            actionHandler.onMessengerShare(group);
        }
    }

    final void onCopyLinkClick() {
        if (actionHandler != null) {
            actionHandler.onCopyLinkShare(group);
        }
    }

    /**
     * Same pattern as the other five: no handler means the click does nothing.
     */
    final void onMoreClick() {
        if (actionHandler != null) {
            actionHandler.onMoreShare(group);
        }
    }
}
