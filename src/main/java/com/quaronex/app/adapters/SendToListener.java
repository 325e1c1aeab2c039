/*
 * Declares only signatures for a send-to picker's events: choosing friends, starting or editing a
 * group, clearing the choice, searching and a bare change signal. It has no defaults, so every
 * behaviour lives in the implementing class.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.User;
import com.quaronex.app.views.cells.UserSelectionListener;
import com.quaronex.app.views.cells.GroupSelectionListener;
import com.quaronex.app.views.cells.PhoneContactSelectionListener;

import java.util.List;

/**
 * What ContactAdapter reports to the Send To screen. The overrides restate methods from the
 * inherited listener interfaces, so one implementation serves contact, group and user selection.
 */
public interface SendToListener extends PhoneContactSelectionListener, GroupSelectionListener, UserSelectionListener {
    public void onClearFriendsAndContacts();

    @Override
    void onSelect(Group group);

    public void onSelectFriends(List<User> friends);
    public void onSelectionChanged();

    @Override
    void onEdit(Group group);

    public void onNewGroup();

    @Override
    void onDeselect(Group group);

    void onSearch(String text);
}
