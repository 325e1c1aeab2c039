/*
 * Receives invite-all taps along with the per-friend actions inherited from
 * InvitableActionHandler.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.InvitableActionHandler;

public interface InvitableFriendsListener extends InvitableActionHandler {
    public void onInviteAllClicked();
}
