package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.ActionHandler;
import com.quaronex.app.views.cells.GroupMemberActionHandler;
import com.quaronex.app.views.cells.GroupShareActionHandler;

/**
 * One handler covers member, share and generic cell actions as well as the add-friends button.
 */
public interface AddFriendsListener extends GroupMemberActionHandler, GroupShareActionHandler, ActionHandler {
    void onAddFriendsClicked();
}
