/*
 * Callback contract for the Facebook friends list: it adds invite clicks to the inherited friend
 * actions, and a true result from onInviteSelected makes the adapter rebind.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.views.cells.FriendsActionHandler;

import java.util.Collection;

public interface FacebookFriendsListener extends FriendsActionHandler {
    public boolean onInviteSelected(Collection<FacebookFriend> invitedUsers);
    public void onInviteFriendsClicked();
}
