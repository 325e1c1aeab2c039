package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.GroupShareActionHandler;
import com.quaronex.app.views.cells.PhoneContactSelectionListener;
import com.quaronex.app.views.cells.UserSelectionListener;

/**
 * Bundles the group share, phone contact selection and user selection callbacks with onReload.
 */
public interface GroupActionListener extends GroupShareActionHandler, PhoneContactSelectionListener, UserSelectionListener {

    public void onReload();

}
