package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.GroupShareActionHandler;
import com.quaronex.app.views.cells.UserListCallbacks;
import com.quaronex.app.views.cells.UserSelectionListener;

/**
 * Bundles the group share, user list and group action callbacks with onReload.
 */
public interface GroupActionListener extends GroupShareActionHandler, UserListCallbacks, UserSelectionListener {

    public void onReload();

}
