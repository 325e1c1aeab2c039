package com.quaronex.app.adapters;

import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.User;
import com.quaronex.app.views.cells.UserSelectionListener;
import com.quaronex.app.views.cells.GroupSelectionListener;
import com.quaronex.app.views.cells.PhoneContactSelectionListener;

import java.util.List;

/**
 * The overrides restate methods from the inherited listener interfaces, so one implementation
 * serves user lists, group selection and group actions.
 */
public interface GroupScreenListener extends PhoneContactSelectionListener, GroupSelectionListener, UserSelectionListener {
    public void showLoading();

    @Override
    void onSelect(Group group);

    public void showUsers(List<User> users);
    public void showEmptyState();

    @Override
    void onEdit(Group group);

    public void hideLoading();

    @Override
    void onDeselect(Group group);

    void onSearch(String text);
}
