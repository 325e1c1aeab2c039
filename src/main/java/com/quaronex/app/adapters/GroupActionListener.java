package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.GroupShareActionHandler;
import com.quaronex.app.views.cells.UserListCallbacks;

/**
 * Bundles the group share, user list and group action callbacks with onReload.
 */
public interface GroupActionListener extends GroupShareActionHandler, UserListCallbacks, com.quaronex.app.views.cells.GroupActionListener {

    public void onReload();

}
