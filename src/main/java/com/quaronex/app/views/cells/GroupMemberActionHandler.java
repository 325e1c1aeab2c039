package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.GroupMember;

/**
 * Receives long-presses from GroupMemberCell. The returned value becomes the view's long-click
 * result.
 */
public interface GroupMemberActionHandler {
    /**
     * Called when a group member cell is long-clicked.
     * @return true if the click was consumed
     */
    boolean onGroupMemberLongClick(GroupMember groupMember);
}
