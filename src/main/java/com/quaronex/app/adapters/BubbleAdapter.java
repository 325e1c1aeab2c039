package com.quaronex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.quaronex.app.R;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;
import com.quaronex.app.util.ResourceUtils;

import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Selected groups, users and phone contacts shown as comma-separated labels, newest first. A key
 * is in selectedKeys exactly when its item is in items.
 */
public class BubbleAdapter extends RecyclerView.Adapter {

    protected final String tag = getClass().getSimpleName();

    private final List<SelectionItem> items = Lists.newArrayList();
    private Set<String> selectedKeys = Sets.newHashSet();
    /**
     * Ids are handed out per key and never removed, so re-adding the same key reuses its id.
     */
    private final BiMap<String, Long> keyIds = HashBiMap.create();
    private final AtomicLong nextId = new AtomicLong(0);

    BubbleClickListener listener;

    public void setListener(BubbleClickListener listener) {
        this.listener = listener;
    }

    public BubbleAdapter(Context context) {
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TextView tv = new TextView(parent.getContext());
        tv.setTextColor(ResourceUtils.getColor(parent.getContext(), R.color.white));
        tv.setTextSize(17);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        final TypedViewHolder<TextView> holder = new TypedViewHolder<>(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BubbleAdapter.this.listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The listener gets the bubble's key, which names what was picked, e.g.
                    // "user:42" or "contact:5551234"; the label alone could be ambiguous.
                    BubbleAdapter.this.listener.onChipClick(keyForId(getItemId(holder.getAdapterPosition())));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView result = ((TypedViewHolder<TextView>)holder).getView();
        String label = getItem(position).getLabel();
        StringBuilder builder = new StringBuilder(label);
        // E.g. labels A and B render as "A, " and "B".
        if (position < getItemCount() - 1) {
            builder.append(", ");
        }
        result.setText(builder.toString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return items.get(i).getId();
    }

    public SelectionItem getItem(int i) {
        return items.get(i);
    }

    private long keyIdFor(String key) {
        if (!keyIds.containsKey(key)) { keyIds.put(key, nextId.getAndIncrement()); }
        return keyIds.get(key);
    }

    private String keyForId(long id) {
        return keyIds.inverse().get(id);
    }

    private void selectKey(String key) {
        selectedKeys.add(key);
    }

    private boolean isSelected(String key) {
        return selectedKeys.contains(key);
    }

    private void unselectKey(String key) {
        selectedKeys.remove(key);
    }

    public void clear() {
        // Iterator removal allows deleting during the loop; group items stay.
        ListIterator<SelectionItem> it = items.listIterator();
        while (it.hasNext()) {
            SelectionItem item = it.next();
            String key = keyForId(item.getId());
            if (key.startsWith("user:") || key.startsWith("contact:")) {
                it.remove();
                unselectKey(key);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing, not even a notify, when the group is already selected.
     */
    public void addGroup(Group group) {
        if (!this.isSelected(groupKey(group))) {
            items.add(0, groupItem(group));
            selectKey(groupKey(group));

            // Drops members already selected on their own so they are not shown twice; contacts
            // are matched by phone number.
            for (User user : group.getUsers()) {
                removeUserKey(user);
            }

            for (String number: group.getContacts()) {
                removeContactNumber(number);
            }

            notifyDataSetChanged();
        }
    }

    public void removeGroup(Group group) {
        removeItemByKey(groupKey(group));
        notifyDataSetChanged();
    }

    public void addUsers(List<User> users) {
        // Each user is inserted at the front, so [A, B] ends up shown as B, A.
        for (User user : Lists.newArrayList(users)) {
            addUserIfAbsent(user);
        }
        notifyDataSetChanged();
    }

    public void addUser(User user) {
        addUserIfAbsent(user);
        notifyDataSetChanged();
    }

    private void addUserIfAbsent(User user) {
        if (!this.isSelected(userKey(user))) {
            items.add(0, userItem(user));
            selectKey(userKey(user));
        }
    }

    public void removeUser(User user) {
        removeUserKey(user);
        notifyDataSetChanged();
    }

    private void removeUserKey(User user) {
        removeItemByKey(userKey(user));
    }

    public void addContact(PhoneContact contact) {
        // Contacts are keyed by phone number, so another contact with the same number is ignored.
        if (!this.isSelected(contactKey(contact))) {
            items.add(0, contactItem(contact));
            selectKey(contactKey(contact));
            notifyDataSetChanged();
        }
    }

    public void removeContact(PhoneContact contact) {
        removeContactKey(contact);
        notifyDataSetChanged();
    }

    private void removeContactKey(PhoneContact contact) {
        removeItemByKey(contactKey(contact));
    }

    private void removeContactNumber(String number) {
        removeItemByKey(contactKeyFromNumber(number));
    }

    private void removeItemByKey(String key) {
        // Unselected keys are skipped, so no id is minted for a key never added. Removes only the
        // first matching item and unselects only if one was found.
        if (this.isSelected(key)) {
            long keyId = keyIdFor(key);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == keyId) {
                    items.remove(i);
                    unselectKey(key);
                    return;
                }
            }
        }
    }

    private SelectionItem groupItem(Group group) {
        return new SelectionItem(keyIdFor(groupKey(group)), group.getName());
    }

    private SelectionItem userItem(User user) {
        return new SelectionItem(keyIdFor(userKey(user)), user.getName());
    }

    private SelectionItem contactItem(PhoneContact contact) {
        return new SelectionItem(keyIdFor(contactKey(contact)), contact.getFullName());
    }

    private static String groupKey(Group group) {
        return "group:" + group.getId().toString();
    }

    private static String userKey(User user) {
        return "user:" + user.getId().toString();
    }

    private static String contactKey(PhoneContact contact) {
        return contactKeyFromNumber(contact.getNumber());
    }

    private static String contactKeyFromNumber(String number) {
        return "contact:" + number;
    }

}
