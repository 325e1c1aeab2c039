package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.AddAllHandler;
import com.quaronex.app.views.cells.GroupMemberActionHandler;
import com.quaronex.app.views.cells.GroupShareActionHandler;

/**
 * One handler covers member, share and add-all actions as well as the add-friends button.
 */
public interface AddFriendsListener extends GroupMemberActionHandler, GroupShareActionHandler, AddAllHandler {
    void onAddFriendsClicked();
}
