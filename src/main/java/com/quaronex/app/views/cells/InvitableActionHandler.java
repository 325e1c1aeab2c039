/*
 * Handles Invite taps; a true return marks the row button Invited.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.FacebookInvitableFriend;

public interface InvitableActionHandler {
    boolean onInviteFriend(FacebookInvitableFriend invitableFriend);
}
