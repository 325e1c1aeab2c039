package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.quaronex.app.cells.AdminHeaderViewHolder;
import com.quaronex.app.cells.GroupAdminUserViewHolder;

import java.util.List;

/**
 * Row type 0 is a String header, type 1 a ChatUserItem; onBindViewHolder casts on that.
 */
public class UsersAdapter extends RecyclerView.Adapter {

    private List<ListEntry> rows = Lists.newArrayList();

    private android.support.v4.app.FragmentActivity activity;

    public UsersAdapter(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return AdminHeaderViewHolder.create(parent);
        }
        if (viewType == 1) {
            return GroupAdminUserViewHolder.create(parent);
        }
        return  null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ListEntry entry = rows.get(i);
        int type = entry.getType();

        if (type ==  0) {
            bindHeader((AdminHeaderViewHolder) holder, (String)entry.getValue());
        }

        else if (type == 1) {
            bindEntity((GroupAdminUserViewHolder) holder, (ChatUserItem)entry.getValue());
        }
    }

    private void bindHeader(AdminHeaderViewHolder holder, String header) {
        holder.bind(header);
    }

    private void bindEntity(GroupAdminUserViewHolder holder, ChatUserItem item) {
        holder.bind(this.activity, item.getEntity());
        holder.bindAction(item.getState(), null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int i) {
        return rows.get(i).getType();
    }

    public void setItems(List<ChatUserItem> inChat, List<ChatUserItem> notInChat) {
        List<ListEntry> rows = Lists.newArrayList();
        // The IN CHAT header is always added, even when inChat is empty; NOT IN CHAT appears only
        // with at least one such item. E.g. 2 in chat and 0 not gives 3 rows.
        rows.add(new ListEntry(0, "IN CHAT"));
        for (ChatUserItem item: inChat) {
            rows.add(new ListEntry(1, item));
        }
        if (!notInChat.isEmpty()) {
            rows.add(new ListEntry(0, "NOT IN CHAT"));
            for (ChatUserItem item: notInChat) {
                rows.add(new ListEntry(1, item));
            }
        }

        this.rows = rows;

        notifyDataSetChanged();
    }
}
