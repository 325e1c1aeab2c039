/*
 * Handles Add taps; a true return switches the row button to Added.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.FacebookFriend;

public interface FriendsActionHandler {
    boolean onAddFriend(FacebookFriend friend);
}
