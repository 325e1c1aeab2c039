package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.views.cells.PhoneContactOnDtlCell;
import com.quaronex.app.views.cells.PhoneContactCell;
import com.quaronex.app.views.cells.SectionHeaderCell;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sectioned contact list. Row types: 2 is a section header, 0 a contact in a section where
 * isOnDtl() is true, 1 a contact in any other section.
 */
public class ContactsAdapter extends RecyclerView.Adapter {

    protected final String tag = getClass().getSimpleName();

    /**
     * Built from all sections regardless of the filter; rows take their contact from here by id.
     */
    private Map<Long, PhoneContact> contactsById = Maps.newHashMap();

    private Collection<UserApi.InviteSection> sections = Lists.newArrayList();

    private String filter = null;

    private List<ListRow> rows = Lists.newArrayList();

    private final AtomicLong nextId = new AtomicLong(0);
    /**
     * Never cleared, so a key keeps its id across rebuilds and filter changes, as stable ids
     * require.
     */
    private final Map<String, Long> stableIds = Maps.newHashMap();

    private final ContactsListener actionHandler;

    public ContactsAdapter(ContactsListener actionHandler) {
        setHasStableIds(true);
        this.actionHandler = actionHandler;
    }

    public void setContacts(Collection<UserApi.InviteSection> sections) {
        // A contact id that appears in several sections maps to the last one seen.
        Map<Long, PhoneContact> contactsById = Maps.newHashMap();
        for (UserApi.InviteSection section : sections) {
            for (PhoneContact contact : section.getContacts()) {
                contactsById.put(contact.getId(), contact);
            }
        }
        this.contactsById = contactsById;
        this.sections = sections;
        rebuildRows();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position).getValue();
    }

    @Override
    public long getItemId(int i) {
        return rows.get(i).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    // Hands out a new id the first time a row key is seen and reuses it afterwards.
    private long stableIdFor(String key) {
        if (!stableIds.containsKey(key)) {
            stableIds.put(key, nextId.getAndIncrement());
        }
        return stableIds.get(key);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return createContactHolder(parent);
        }
        if (viewType == 1) {
            return createInviteHolder(parent);
        }
        if (viewType == 2) {
            return createHeaderHolder(parent);
        }
        return null;
    }

    private TypedViewHolder<PhoneContactOnDtlCell> createContactHolder(ViewGroup parent) {
        PhoneContactOnDtlCell cell = new PhoneContactOnDtlCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setActionHandler(actionHandler);
        return new TypedViewHolder<>(cell);
    }

    private TypedViewHolder<PhoneContactCell> createInviteHolder(ViewGroup parent) {
        PhoneContactCell cell = new PhoneContactCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setActionHandler(actionHandler);
        return new TypedViewHolder<>(cell);
    }

    private TypedViewHolder<SectionHeaderCell> createHeaderHolder(ViewGroup parent) {
        SectionHeaderCell cell = new SectionHeaderCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int viewType = getItemViewType(i);
        Object value = getItem(i);
        if (viewType == 0) {
            bindContact((TypedViewHolder<PhoneContactOnDtlCell>) holder, (PhoneContact) value);
        } else if (viewType == 1) {
            bindInvite((TypedViewHolder<PhoneContactCell>) holder, (PhoneContact) value);
        } else if (viewType == 2) {
            bindHeader((TypedViewHolder<SectionHeaderCell>) holder, (String) value);
        }
    }

    private void bindContact(TypedViewHolder<PhoneContactOnDtlCell> holder, PhoneContact contact) {
        holder.getView().setPhoneContact(contact);
    }

    private void bindInvite(TypedViewHolder<PhoneContactCell> holder, PhoneContact contact) {
        holder.getView().setPhoneContact(contact);
    }

    private void bindHeader(TypedViewHolder<SectionHeaderCell> holder, String header) {
        holder.getView().setText(header);
    }

    /**
     * Redraws the rows after their contacts were changed in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setFilter(String filter) {
        // Trimmed and lowercased once here; null, empty or blank input shows every contact.
        this.filter = filter != null ? filter.trim().toLowerCase() : null;
        rebuildRows();
        notifyDataSetChanged();
    }

    /**
     * Builds a new list and only then replaces rows.
     */
    private void rebuildRows() {
        List<ListRow> rows = Lists.newArrayList();
        for (UserApi.InviteSection section : this.sections) {
            boolean addedHeader = false;
            for (PhoneContact contact : section.getContacts()) {
                if (this.filter != null && !this.filter.isEmpty()) {
                    // Case-insensitive substring match on the full name, e.g. filter "an" matches
                    // "Dana Li".
                    boolean matches = contact.getFullName().toLowerCase().contains(this.filter);
                    if (!matches) {
                        continue;
                    }
                }
                // The header goes in just before the first matching contact, so a section with no
                // match is left out entirely.
                if (!addedHeader) {
                    addedHeader = true;
                    rows.add(new ListRow(stableIdFor("2:" + section.getHeader()), 2, section.getHeader()));
                }
                if (section.isOnDtl()) {
                    // Keys carry row type, section header and contact id, e.g. "0:Friends:42", so
                    // one contact listed in two sections gets two distinct ids.
                    rows.add(new ListRow(stableIdFor("0:" + section.getHeader() + ":" + contact.getId()), 0, this.contactsById.get(contact.getId())));
                } else {
                    rows.add(new ListRow(stableIdFor("1:" + section.getHeader() + ":" + contact.getId()), 1, this.contactsById.get(contact.getId())));
                }
            }
        }
        this.rows = rows;
    }

}
