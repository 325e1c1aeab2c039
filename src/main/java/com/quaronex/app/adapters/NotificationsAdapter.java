/*
 * Shows news notifications under a single "Notifications" header in a RecyclerView. Entries are
 * NotificationListEntry objects with code 0 for the header string and 1 for a NewsNotification.
 * setNotifications rebuilds the list from scratch, removeNotification filters it, and the
 * view-type and bind methods dispatch on the same codes. Each notification cell is handed the
 * action handler given at construction.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.views.cells.NewsActionHandler;
import com.quaronex.app.views.cells.NewsCell;
import com.quaronex.app.views.cells.SectionHeaderCell;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter {
    private List<NotificationListEntry> items = Lists.newArrayList();
    private final NewsActionHandler actionHandler;

    public NotificationsAdapter(NewsActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        // Seeds the list so the header row is present even before any data arrives.
        setNotifications(Lists.newArrayList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return createHeaderHolder(parent);
        }else if(viewType == 1) {
            return createNotificationCell(parent);
        }
        // This class only produces codes 0 and 1; any other code yields null.
        return null;
    }

    private TypedViewHolder<NewsCell> createNotificationCell(ViewGroup parent) {
        NewsCell cell = new NewsCell(parent.getContext());
        cell.setActionHandler(actionHandler);
        return new TypedViewHolder<NewsCell>(cell);
    }

    private TypedViewHolder<SectionHeaderCell> createHeaderHolder(ViewGroup parent) {
        SectionHeaderCell cell = new SectionHeaderCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Raw entry type; the casts below rely on code 0 always holding a String and code 1 always
        // holding a NewsNotification.
        NotificationListEntry entry = items.get(position);
        int type = entry.getType();
        if(type == 0) {
            bindHeader((TypedViewHolder<SectionHeaderCell>)holder, (String)entry.getValue());
        }else if(type == 1) {
            bindNotification((TypedViewHolder<NewsCell>)holder, (NewsNotification)entry.getValue());
        }
    }

    private void bindHeader(TypedViewHolder<SectionHeaderCell> holder, String value) {
        holder.getView().setText(value);
    }

    private void bindNotification(TypedViewHolder<NewsCell> holder, NewsNotification value) {
        holder.getView().setNewsNotification(value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void setNotifications(List<NewsNotification> notifications) {
        List<NotificationListEntry> entries = Lists.newArrayList();
        entries.add(new NotificationListEntry<String>(0, "Notifications"));
        for(NewsNotification notification : notifications) {
            // Only add_friend, added_friend and info news types are shown. Notifications of any
            // other type are dropped, so a list holding only other types leaves just the header.
            if("add_friend".equals(notification.getNewsType()) || "added_friend".equals(notification.getNewsType())
                    || "info".equals(notification.getNewsType())) {
                entries.add(new NotificationListEntry<NewsNotification>(1, notification));
            }
        }

        items = entries;
        notifyDataSetChanged();
    }

    public void removeNotification(NewsNotification notificationToRemove) {
        List<NotificationListEntry> filteredList = Lists.newArrayList();
        for(NotificationListEntry entry : items) {
            // Keeps the header and every notification whose id differs. Every entry sharing the
            // removed id goes, and an unknown id leaves the list unchanged apart from the refresh.
            if(entry.getType() != 1 || ((NewsNotification)entry.getValue()).getId() != notificationToRemove.getId()) {
                filteredList.add(entry);
            }
        }
        items = filteredList;
        notifyDataSetChanged();
    }
}
