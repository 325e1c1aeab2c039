/*
 * Builds a flat row list for a RecyclerView from the group, friend and contact lists and the
 * current search text. It keeps the picked groups, friends and contacts in insertion-ordered
 * collections that the getters expose. Taps reach the three anonymous handlers, which update those
 * collections, tell the SendToListener about the single change, then call selectionChanged to
 * redraw every row. A row's picked state is never stored on the row; stateOf and isSelected work
 * it out at bind time from the current picks. Row ids come from a key-to-number map that never
 * shrinks, so a row keeps its id across searches and rebuilds.
 */
package com.quaronex.app.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.quaronex.app.R;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.SelectedState;
import com.quaronex.app.data.models.User;
import com.quaronex.app.views.cells.UserSelectionListener;
import com.quaronex.app.views.cells.GroupSelectionListener;
import com.quaronex.app.views.cells.GroupSelectorCell;
import com.quaronex.app.views.cells.PhoneContactSelectorCell;
import com.quaronex.app.views.cells.SectionHeaderCell;
import com.quaronex.app.views.cells.PhoneContactSelectionListener;
import com.quaronex.app.views.cells.UserSelectorCell;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recipients of a down: a message input and a search input, then groups (led by the All Friends
 * and New Group rows), friends and phone contacts. The picks are kept here and reported to the
 * listener. Members of a picked group go with the group, so they show "In Group" and cannot be
 * picked on their own.
 */
public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * View type codes, also stored in each row; onCreateViewHolder draws any code other than the
     * first five as a contact cell.
     */
    static final int TYPE_MESSAGE = 0;
    static final int TYPE_SEARCH = 1;
    static final int TYPE_HEADER = 2;
    static final int TYPE_GROUP = 3;
    static final int TYPE_USER = 4;
    static final int TYPE_CONTACT = 5;

    /**
     * Receives every single pick and drop, the new-group and edit requests, and the text typed in
     * the search row.
     */
    private final SendToListener listener;

    private List<Group> groups = Lists.newArrayList();
    private List<User> friends = Lists.newArrayList();
    private List<PhoneContact> contacts = Lists.newArrayList();

    /**
     * Picked groups by id, in the order picked; any member of a group here reads UNSELECTABLE in
     * stateOf.
     */
    private final Map<Long, Group> selectedGroups = Maps.newLinkedHashMap();
    // Friends by user id and contacts by phone number, as the send request takes them.
    private final Set<String> selectedFriends = Sets.newLinkedHashSet();
    private final Map<String, PhoneContact> selectedContacts = Maps.newLinkedHashMap();
    /**
     * Updated on each keystroke by the message row's watcher, and used to refill that row when its
     * holder is recreated.
     */
    private String message = "";
    /**
     * Trimmed, lower-cased search text, or null when there is none; while it is set, rebuildRows
     * filters by it and hides the All Friends and New Group rows.
     */
    private String query = null;

    /**
     * Replaced whole by rebuildRows; positions, ids and view types are all read from it.
     */
    private List<ListRow<?>> rows = Lists.newArrayList();
    /**
     * Stable ids keep the two input rows, and the focus of their text, across rebuilds.
     */
    private final Map<String, Long> stableIds = Maps.newHashMap();

    /**
     * Handles taps on every group row, including All Friends and New Group, which carry the
     * special ids compared below.
     */
    private final GroupSelectionListener groupHandler = new GroupSelectionListener() {
        @Override
        public void onSelect(Group group) {
            if (group.getId() == Group.GROUP_NEW_ID) {
                // Opens the new group dialog.
                listener.onNewGroup();
                return;
            }
            // All Friends adds only friends still UNSELECTED, so group members and friends already
            // picked are skipped. The listener gets just those newly added, or an empty list when
            // every friend was already covered.
            if (group.getId() == Group.GROUP_SELECT_ALL_ID) {
                List<User> added = Lists.newArrayList();
                for (User friend : friends) {
                    if (stateOf(friend) == SelectedState.UNSELECTED) {
                        selectedFriends.add(friend.getId().toString());
                        added.add(friend);
                    }
                }
                listener.onSelectFriends(added);
            } else {
                // A picked group takes over its members. Their single picks are dropped from both
                // sets, since stateOf now shows them UNSELECTABLE and they would otherwise be sent
                // twice.
                selectedGroups.put(group.getId(), group);
                for (User user : group.getUsers()) {
                    selectedFriends.remove(user.getId().toString());
                }
                // Removing through the key set removes the matching entries from the map; both are
                // keyed by phone number.
                selectedContacts.keySet().removeAll(group.getContacts());
                listener.onSelect(group);
            }
            // Runs after the picks change, so the redraw already sees the new state.
            selectionChanged();
        }

        @Override
        public void onDeselect(Group group) {
            if (group.getId() == Group.GROUP_SELECT_ALL_ID) {
                // Clears every single pick, friends and contacts alike; groups stay.
                selectedFriends.clear();
                selectedContacts.clear();
                listener.onClearFriendsAndContacts();
            } else {
                // Members of the dropped group become pickable again, but they are not picked back
                // on their own.
                selectedGroups.remove(group.getId());
                listener.onDeselect(group);
            }
            selectionChanged();
        }

        @Override
        public void onEdit(Group group) {
            // Edit only forwards the request; no pick changes, so nothing is redrawn.
            listener.onEdit(group);
        }
    };

    private final UserSelectionListener userHandler = new UserSelectionListener() {
        @Override
        public void onSelect(User user) {
            // Ignores taps on friends already picked or covered by a picked group.
            if (stateOf(user) == SelectedState.UNSELECTED) {
                selectedFriends.add(user.getId().toString());
                listener.onSelect(user);
                selectionChanged();
            }
        }

        @Override
        public void onDeselect(User user) {
            // Drops without checking state; removing an id that is absent leaves the set
            // unchanged, but the listener is still told.
            selectedFriends.remove(user.getId().toString());
            listener.onDeselect(user);
            selectionChanged();
        }
    };

    private final PhoneContactSelectionListener contactHandler = new PhoneContactSelectionListener() {
        @Override
        public void onSelect(PhoneContact contact) {
            // Same guard as for friends; keyed by number, so a second contact with the same number
            // reads as already picked.
            if (stateOf(contact) == SelectedState.UNSELECTED) {
                selectedContacts.put(contact.getNumber(), contact);
                listener.onSelect(contact);
                selectionChanged();
            }
        }

        @Override
        public void onDeselect(PhoneContact contact) {
            selectedContacts.remove(contact.getNumber());
            listener.onDeselect(contact);
            selectionChanged();
        }
    };

    public ContactAdapter(FragmentActivity activity, SendToListener listener) {
        this.listener = listener;
        // Must be set before the adapter is attached; getItemId supplies the ids from the rows.
        setHasStableIds(true);
        // Even with no data yet, this gives the two input rows and the Groups header with All
        // Friends and New Group.
        rebuildRows();
    }

    /**
     * Returns the set itself, not a copy, so it follows later picks.
     */
    public Collection<String> getFriends() {
        return selectedFriends;
    }

    /**
     * A live view of the map's values, in the order picked.
     */
    public Collection<PhoneContact> getContacts() {
        return selectedContacts.values();
    }

    public Collection<Group> getGroups() {
        return selectedGroups.values();
    }

    public String getMessage() {
        return message;
    }

    /**
     * Takes new lists and keeps the picks; refresh shows them.
     */
    public void setData(List<Group> groups, List<User> friends, List<PhoneContact> contacts) {
        this.groups = groups;
        this.friends = friends;
        this.contacts = contacts;
    }

    public void refresh() {
        // Rebuilds before notifying so the RecyclerView reads the new row list.
        rebuildRows();
        notifyDataSetChanged();
    }

    /**
     * Keeps the rows whose name holds the text, in any letter case; blank text shows all.
     */
    public void search(String text) {
        // For example "  Ann " becomes "ann" and matches "Joanne"; blank or null text clears the
        // filter.
        query = text == null || text.trim().isEmpty() ? null : text.trim().toLowerCase();
        refresh();
    }

    /**
     * Drops the pick that a bubble's key names: "user:", "contact:" or "group:" and its id or
     * number.
     */
    public void deselect(String key) {
        // Takes what follows the first colon, so "user:42" gives "42"; a key with no colon gives
        // the whole key.
        String value = key.substring(key.indexOf(':') + 1);
        // A friend is dropped only while picked and still in the friends list; ids are compared as
        // strings.
        if (key.startsWith("user:") && selectedFriends.contains(value)) {
            for (User friend : friends) {
                if (friend.getId().toString().equals(value)) {
                    userHandler.onDeselect(friend);
                    return;
                }
            }
        } else if (key.startsWith("contact:") && selectedContacts.containsKey(value)) {
            contactHandler.onDeselect(selectedContacts.get(value));
        } else if (key.startsWith("group:")) {
            // Only picked groups are searched; All Friends never enters selectedGroups, so it
            // cannot be dropped by key, and unknown keys do nothing.
            for (Group group : selectedGroups.values()) {
                if (group.getId().toString().equals(value)) {
                    groupHandler.onDeselect(group);
                    return;
                }
            }
        }
    }

    /**
     * Redraws every row rather than the changed one, since one pick can change the state of group
     * members, of All Friends and of contacts.
     */
    private void selectionChanged() {
        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    /**
     * Compares the user's id with each picked group's member ids; the first hit ends the scan.
     */
    private boolean isInSelectedGroup(User user) {
        for (Group group : selectedGroups.values()) {
            if (group.getUserIds().contains(user.getId())) {
                return true;
            }
        }
        return false;
    }

    private SelectedState stateOf(User user) {
        // Group membership is checked first, so a friend who is both picked and in a picked group
        // reads UNSELECTABLE.
        if (isInSelectedGroup(user)) {
            return SelectedState.UNSELECTABLE;
        }
        return selectedFriends.contains(user.getId().toString()) ? SelectedState.SELECTED : SelectedState.UNSELECTED;
    }

    private SelectedState stateOf(PhoneContact contact) {
        for (Group group : selectedGroups.values()) {
            if (group.getContacts().contains(contact.getNumber())) {
                return SelectedState.UNSELECTABLE;
            }
        }
        return selectedContacts.containsKey(contact.getNumber()) ? SelectedState.SELECTED : SelectedState.UNSELECTED;
    }

    /**
     * All Friends shows as picked once every friend is picked or in a picked group.
     */
    private boolean isSelected(Group group) {
        // Example: with friends A and B, A picked and B in a picked group, no friend is
        // UNSELECTED, so All Friends shows picked; with B left unpicked it does not.
        if (group.getId() == Group.GROUP_SELECT_ALL_ID) {
            for (User friend : friends) {
                if (stateOf(friend) == SelectedState.UNSELECTED) {
                    return false;
                }
            }
            // With no friends the loop finds nothing, so the emptiness check keeps All Friends
            // unpicked.
            return !friends.isEmpty();
        }
        return selectedGroups.containsKey(group.getId());
    }

    private boolean matches(String name) {
        // The query is already lower-cased; a null name matches only when there is no query.
        return query == null || (name != null && name.toLowerCase().contains(query));
    }

    private void rebuildRows() {
        List<ListRow<?>> rows = Lists.newArrayList();
        // The input rows always lead, search or not, so they stay at positions 0 and 1.
        rows.add(row("message", TYPE_MESSAGE, null));
        rows.add(row("search", TYPE_SEARCH, null));

        List<ListRow<?>> section = Lists.newArrayList();
        // A search hides the two special rows, so only real groups are filtered.
        if (query == null) {
            section.add(row("group:" + Group.GROUP_SELECT_ALL_ID, TYPE_GROUP, Group.GROUP_SELECT_ALL));
            section.add(row("group:" + Group.GROUP_NEW_ID, TYPE_GROUP, Group.GROUP_NEW));
        }
        for (Group group : groups) {
            if (matches(group.getName())) {
                section.add(row("group:" + group.getId(), TYPE_GROUP, group));
            }
        }
        addSection(rows, "Groups", section);

        section = Lists.newArrayList();
        for (User friend : friends) {
            if (matches(friend.getName())) {
                section.add(row("user:" + friend.getId(), TYPE_USER, friend));
            }
        }
        addSection(rows, "Friends", section);

        // A number listed twice is shown once, as it is picked by number.
        section = Lists.newArrayList();
        Set<String> numbers = Sets.newHashSet();
        for (PhoneContact contact : contacts) {
            // Matching is tested first, so only matching contacts claim a number; the first
            // matching contact with a number wins.
            if (matches(contact.getFullName()) && numbers.add(contact.getNumber())) {
                section.add(row("contact:" + contact.getNumber(), TYPE_CONTACT, contact));
            }
        }
        addSection(rows, "Contacts", section);

        // Assigned only once complete; rebuildRows does not notify, so the caller must.
        this.rows = rows;
    }

    private void addSection(List<ListRow<?>> rows, String header, List<ListRow<?>> section) {
        // An empty section gets no header, so a search that matches nothing shows only the two
        // input rows.
        if (!section.isEmpty()) {
            rows.add(row("header:" + header, TYPE_HEADER, header));
            rows.addAll(section);
        }
    }

    private <T> ListRow<T> row(String key, int type, T value) {
        if (!stableIds.containsKey(key)) {
            // A new key gets the map's size as its id, so ids run 0, 1, 2 in order of first sight:
            // message is 0 and search is 1. The map never shrinks, so ids never repeat, and a row
            // hidden by a search gets its old id back.
            stableIds.put(key, (long) stableIds.size());
        }
        return new ListRow<T>(stableIds.get(key), type, value);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        // Gives the row's stable id, which the RecyclerView uses because stable ids are on.
        return rows.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both input rows share one layout; the type picks the hint, the starting text and what
        // the watcher does.
        if (viewType == TYPE_MESSAGE || viewType == TYPE_SEARCH) {
            return createInputHolder(parent, viewType);
        } else if (viewType == TYPE_HEADER) {
            return fullWidth(new SectionHeaderCell(parent.getContext()));
        } else if (viewType == TYPE_GROUP) {
            GroupSelectorCell cell = new GroupSelectorCell(parent.getContext());
            cell.setActionHandler(groupHandler);
            return fullWidth(cell);
        } else if (viewType == TYPE_USER) {
            UserSelectorCell cell = new UserSelectorCell(parent.getContext());
            cell.setActionHandler(userHandler);
            return fullWidth(cell);
        }
        // Any other type falls through to a contact cell.
        PhoneContactSelectorCell cell = new PhoneContactSelectorCell(parent.getContext());
        cell.setActionHandler(contactHandler);
        return fullWidth(cell);
    }

    private <T extends View> TypedViewHolder<T> fullWidth(T cell) {
        // RecyclerView.LayoutParams make the cell fill the list width and wrap its height.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<T>(cell);
    }

    private RecyclerView.ViewHolder createInputHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_text_input, parent, false);
        EditText input = (EditText) view.findViewById(R.id.input);
        input.setHint(viewType == TYPE_MESSAGE ? "Add a message (optional)" : "Search");
        // The search row starts from the stored query, which is its trimmed, lower-cased form.
        input.setText(viewType == TYPE_MESSAGE ? message : query);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The message is kept here for getMessage. Search text is not stored; it goes to
                // the listener, and the rows change only once search is called.
                if (viewType == TYPE_MESSAGE) {
                    message = s.toString();
                } else {
                    listener.onSearch(s.toString());
                }
            }
        });
        return new TypedViewHolder<View>(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Input rows match no branch and are never bound, so rebinding never overwrites text being
        // typed.
        ListRow<?> row = rows.get(position);
        if (row.getType() == TYPE_HEADER) {
            ((TypedViewHolder<SectionHeaderCell>) holder).getView().setText((String) row.getValue());
        } else if (row.getType() == TYPE_GROUP) {
            Group group = (Group) row.getValue();
            ((TypedViewHolder<GroupSelectorCell>) holder).getView().setGroup(group, isSelected(group));
        } else if (row.getType() == TYPE_USER) {
            User user = (User) row.getValue();
            // State is worked out on each bind from the current picks; the flag passed along is
            // true only for SELECTED.
            SelectedState state = stateOf(user);
            ((TypedViewHolder<UserSelectorCell>) holder).getView().setUser(user, state, state == SelectedState.SELECTED);
        } else if (row.getType() == TYPE_CONTACT) {
            PhoneContact contact = (PhoneContact) row.getValue();
            SelectedState state = stateOf(contact);
            ((TypedViewHolder<PhoneContactSelectorCell>) holder).getView().setContact(contact, state, state == SelectedState.SELECTED);
        }
    }
}
