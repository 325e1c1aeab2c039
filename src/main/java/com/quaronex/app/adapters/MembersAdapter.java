/*
 * Turns a group and its candidate friends and contacts into a list of typed entries, and tracks
 * which candidates are picked to join. Taps reach the two anonymous handlers, which change the
 * picks, tell the GroupActionListener, then call selectionChanged. stateOf works out at bind time
 * whether a row is picked or already in the group. Call setShowShareCell before setMembers, and
 * notify the change after setMembers.
 */
package com.quaronex.app.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.SelectedState;
import com.quaronex.app.data.models.User;
import com.quaronex.app.views.cells.GroupShareCell;
import com.quaronex.app.views.cells.PhoneContactSelectorCell;
import com.quaronex.app.views.cells.SectionHeaderCell;
import com.quaronex.app.views.cells.PhoneContactSelectionListener;
import com.quaronex.app.views.cells.UserSelectionListener;
import com.quaronex.app.views.cells.UserSelectorCell;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Friends and phone contacts to add to a group, under an optional row of share buttons. Those
 * already in the group show "In Group"; the picks are kept here and every change is reported to
 * the listener, then onReload.
 */
public class MembersAdapter extends RecyclerView.Adapter {
    /**
     * View type codes; any code past the first three is drawn as a contact cell.
     */
    static final int TYPE_SHARE = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_USER = 2;
    static final int TYPE_CONTACT = 3;

    private final GroupActionListener listener;
    private boolean showShareCell = false;
    /**
     * Null until setMembers; until then stateOf treats nobody as already in the group.
     */
    private Group group;
    private List<ListEntry<?>> rows = Lists.newArrayList();
    // Keyed as the bubbles name them: "user:" and the id, "contact:" and the phone number.
    private final Map<String, User> selectedUsers = Maps.newLinkedHashMap();
    private final Map<String, PhoneContact> selectedContacts = Maps.newLinkedHashMap();

    private final UserSelectionListener userHandler = new UserSelectionListener() {
        @Override
        public void onSelect(User user) {
            // Only an UNSELECTED user is added, so group members and users already picked are
            // ignored.
            if (stateOf(user) == SelectedState.UNSELECTED) {
                selectedUsers.put("user:" + user.getId(), user);
                listener.onSelect(user);
                selectionChanged();
            }
        }

        @Override
        public void onDeselect(User user) {
            // The key is built as on pick, so it matches the entry added there.
            selectedUsers.remove("user:" + user.getId());
            listener.onDeselect(user);
            selectionChanged();
        }
    };

    private final PhoneContactSelectionListener contactHandler = new PhoneContactSelectionListener() {
        @Override
        public void onSelect(PhoneContact contact) {
            if (stateOf(contact) == SelectedState.UNSELECTED) {
                // Contacts are keyed by number, so two contacts sharing a number count as one
                // pick.
                selectedContacts.put("contact:" + contact.getNumber(), contact);
                listener.onSelect(contact);
                selectionChanged();
            }
        }

        @Override
        public void onDeselect(PhoneContact contact) {
            selectedContacts.remove("contact:" + contact.getNumber());
            listener.onDeselect(contact);
            selectionChanged();
        }
    };

    public MembersAdapter(FragmentActivity activity, GroupActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect with the next setMembers.
     */
    public void setShowShareCell(boolean showShareCell) {
        this.showShareCell = showShareCell;
    }

    /**
     * Rebuilds the rows; the caller notifies the change.
     */
    public void setMembers(Group group, List<User> friends, List<PhoneContact> contacts) {
        // Kept for stateOf, which checks each row against the group's members.
        this.group = group;
        List<ListEntry<?>> rows = Lists.newArrayList();
        // The share row appears only if it was enabled before this call; it carries the group.
        if (showShareCell) {
            rows.add(new ListEntry<Group>(TYPE_SHARE, group));
        }
        // A header goes only above a non-empty list.
        if (!friends.isEmpty()) {
            rows.add(new ListEntry<String>(TYPE_HEADER, "Friends"));
            for (User friend : friends) {
                rows.add(new ListEntry<User>(TYPE_USER, friend));
            }
        }
        if (!contacts.isEmpty()) {
            rows.add(new ListEntry<String>(TYPE_HEADER, "Contacts"));
            for (PhoneContact contact : contacts) {
                rows.add(new ListEntry<PhoneContact>(TYPE_CONTACT, contact));
            }
        }
        // Replaced whole; nothing is notified here.
        this.rows = rows;
    }

    /**
     * A live view of the picked users, in the order picked.
     */
    public Collection<User> getSelectedUsers() {
        return selectedUsers.values();
    }

    public Collection<PhoneContact> getSelectedContacts() {
        return selectedContacts.values();
    }

    /**
     * Drops the pick that a bubble's key names.
     */
    public void deselect(String key) {
        // The key must match the stored form exactly, such as "user:42" or "contact:" with the
        // number; anything else is ignored.
        if (selectedUsers.containsKey(key)) {
            userHandler.onDeselect(selectedUsers.get(key));
        } else if (selectedContacts.containsKey(key)) {
            contactHandler.onDeselect(selectedContacts.get(key));
        }
    }

    /**
     * Redraws every row, then asks the listener to reload.
     */
    private void selectionChanged() {
        notifyDataSetChanged();
        listener.onReload();
    }

    private SelectedState stateOf(User user) {
        // Group membership wins over a pick, so a member always shows UNSELECTABLE.
        if (group != null && group.getUserIds().contains(user.getId())) {
            return SelectedState.UNSELECTABLE;
        }
        return selectedUsers.containsKey("user:" + user.getId()) ? SelectedState.SELECTED : SelectedState.UNSELECTED;
    }

    private SelectedState stateOf(PhoneContact contact) {
        if (group != null && group.getContacts().contains(contact.getNumber())) {
            return SelectedState.UNSELECTABLE;
        }
        return selectedContacts.containsKey("contact:" + contact.getNumber()) ? SelectedState.SELECTED : SelectedState.UNSELECTED;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell;
        if (viewType == TYPE_SHARE) {
            GroupShareCell shareCell = new GroupShareCell(parent.getContext());
            // The same listener also handles the share buttons.
            shareCell.setActionHandler(listener);
            cell = shareCell;
        } else if (viewType == TYPE_HEADER) {
            cell = new SectionHeaderCell(parent.getContext());
        } else if (viewType == TYPE_USER) {
            UserSelectorCell userCell = new UserSelectorCell(parent.getContext());
            userCell.setActionHandler(userHandler);
            cell = userCell;
        } else {
            PhoneContactSelectorCell contactCell = new PhoneContactSelectorCell(parent.getContext());
            contactCell.setActionHandler(contactHandler);
            cell = contactCell;
        }
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<View>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListEntry<?> entry = rows.get(position);
        View cell = ((TypedViewHolder<?>) holder).getView();
        if (entry.getType() == TYPE_SHARE) {
            ((GroupShareCell) cell).setModel((Group) entry.getValue());
        } else if (entry.getType() == TYPE_HEADER) {
            ((SectionHeaderCell) cell).setText((String) entry.getValue());
        } else if (entry.getType() == TYPE_USER) {
            User user = (User) entry.getValue();
            // State is worked out on each bind; the flag passed is true only for SELECTED.
            SelectedState state = stateOf(user);
            ((UserSelectorCell) cell).setUser(user, state, state == SelectedState.SELECTED);
        } else if (entry.getType() == TYPE_CONTACT) {
            PhoneContact contact = (PhoneContact) entry.getValue();
            SelectedState state = stateOf(contact);
            ((PhoneContactSelectorCell) cell).setContact(contact, state, state == SelectedState.SELECTED);
        }
    }
}
