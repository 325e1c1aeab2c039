/*
 * Two callbacks, each receiving the User that a tap concerns.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.User;

/**
 * Selection callbacks from UserSelectorCell. Which one fires depends on the row's state.
 */
public interface UserSelectionListener {
    void onSelect(User user);
    void onDeselect(User user);
}
