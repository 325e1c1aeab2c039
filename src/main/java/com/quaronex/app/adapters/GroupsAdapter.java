/*
 * Builds the groups screen as one RecyclerView list from five sections set independently: extra
 * action cells, invite-friends cells, add-friends cells, groups and friend-request notifications.
 * Each setter rebuilds only its own section and then calls rebuildRows, which joins the sections
 * in a fixed order and notifies the view. A section can therefore change without touching the
 * others. Group taps open a GroupFragment in the given activity, the New Group row opens a
 * CreateGroupDialog, and notification cells report their actions to the NewsActionHandler.
 */
package com.quaronex.app.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.fragments.CreateGroupDialog;
import com.quaronex.app.fragments.GroupFragment;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.views.cells.ActionCell;
import com.quaronex.app.views.cells.ActionModel;
import com.quaronex.app.views.cells.GroupNameCell;
import com.quaronex.app.views.cells.NewsActionHandler;
import com.quaronex.app.views.cells.NewsCell;
import com.quaronex.app.views.cells.SectionHeaderCell;

import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter {
    private static final String TAG = GroupsAdapter.class.getName();

    /**
     * Host for the dialog started from the New Group row and the fragment change started by group
     * taps.
     */
    final FragmentActivity activity;
    /**
     * Given to each NewsCell when it is created, so every notification cell shares it.
     */
    private final NewsActionHandler actionHandler;

    // All lists and inner lists are lists of GroupsListItem<?>
    private List<GroupsListItem<?>> rows = Lists.newArrayList();
    /**
     * The sections are kept apart so rebuildRows can reassemble rows after any one changes; each
     * holds fully built items, including its own header.
     */
    private List<GroupsListItem<?>> groupRows = Lists.newArrayList();
    private List<GroupsListItem<?>> notificationRows = Lists.newArrayList();
    private List<GroupsListItem<?>> addFriendsCells = Lists.newArrayList();
    private List<GroupsListItem<?>> inviteFriendsCells = Lists.newArrayList();
    private List<GroupsListItem<?>> extraCells = Lists.newArrayList();

    /**
     * One shared row, reused as the last item of the groups section on every setGroups call.
     */
    private final ActionModel newGroupCell = new ActionModel("New Group", R.drawable.new_group_icon, R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentUtils.showDialogFragment(activity, new CreateGroupDialog());
        }
    });

    public GroupsAdapter(FragmentActivity activity, NewsActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        this.activity = activity;

        // Before any data arrives the list then shows, in order, the Groups header, the New Group
        // row, the Friend Requests header and the all-done row; the other three sections start
        // empty and add nothing.
        setGroups(Lists.newArrayList());
        setNotifications(Lists.newArrayList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GroupsListItem.HEADER) {
            return createHeaderViewHolder(parent);
        } else if (viewType == GroupsListItem.NOTIFICATION) {
            return createNotificationViewHolder(parent);
        } else if (viewType == GroupsListItem.ACTION) {
            return createActionViewHolder(parent);
        } else if (viewType == GroupsListItem.GROUP) {
            return createGroupViewHolder(parent);
        }
        // The setters produce only the four types handled above.
        return null;
    }

    private TypedViewHolder<NewsCell> createNotificationViewHolder(ViewGroup parent) {
        final NewsCell cell = new NewsCell(parent.getContext());
        // Set at creation rather than at bind, since the handler is fixed for the adapter.
        cell.setActionHandler(actionHandler);
        return new TypedViewHolder<NewsCell>(cell);
    }

    private TypedViewHolder<SectionHeaderCell> createHeaderViewHolder(ViewGroup parent) {
        final SectionHeaderCell cell = new SectionHeaderCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<SectionHeaderCell>(cell);
    }

    private TypedViewHolder<ActionCell> createActionViewHolder(ViewGroup parent) {
        final ActionCell cell = new ActionCell(parent.getContext());
        return new TypedViewHolder<ActionCell>(cell);
    }

    private TypedViewHolder<GroupNameCell> createGroupViewHolder(ViewGroup parent) {
        final GroupNameCell cell = new GroupNameCell(parent.getContext());
        return new TypedViewHolder<GroupNameCell>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast depends on payloads matching what the setters store: String for HEADER,
        // NewsNotification for NOTIFICATION, ActionModel for ACTION and Group for GROUP.
        final GroupsListItem<?> item = rows.get(position);
        final int viewType = item.getViewType();
        if (viewType == GroupsListItem.HEADER) {
            bindHeader((TypedViewHolder<SectionHeaderCell>) holder, (String) item.getPayload());
        } else if (viewType == GroupsListItem.NOTIFICATION) {
            bindNotification((TypedViewHolder<NewsCell>) holder, (NewsNotification) item.getPayload());
        } else if (viewType == GroupsListItem.ACTION) {
            bindAction((TypedViewHolder<ActionCell>) holder, (ActionModel) item.getPayload());
        } else if (viewType == GroupsListItem.GROUP) {
            bindGroup((TypedViewHolder<GroupNameCell>) holder, (Group) item.getPayload());
        }
    }

    private void bindHeader(TypedViewHolder<SectionHeaderCell> holder, String header) {
        holder.getView().setText(header);
    }

    private void bindNotification(TypedViewHolder<NewsCell> holder, NewsNotification notification) {
        holder.getView().setNewsNotification(notification);
    }

    private void bindAction(TypedViewHolder<ActionCell> holder, ActionModel action) {
        holder.getView().setModel(action);
    }

    private void bindGroup(TypedViewHolder<GroupNameCell> holder, final Group group) {
        holder.getView().setModel(group);
        // Replaced on every bind so a recycled cell opens the group it now shows.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final GroupFragment groupFragment = GroupFragment.newInstance(group);
                FragmentUtils.replaceFragment(activity, groupFragment, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    public void setGroups(List<Group> groups) {
        final List<GroupsListItem<?>> rows = Lists.newArrayListWithCapacity(groups.size() + 1);

        rows.add(new GroupsListItem<String>(GroupsListItem.HEADER, "Groups"));
        // Groups keep caller order; with no groups the section is just the header and the New
        // Group row.
        if (!groups.isEmpty()) {
            for (Group group : groups) {
                rows.add(new GroupsListItem<Group>(GroupsListItem.GROUP, group));
            }
        }

        // We add above all the friend requests
        rows.add(new GroupsListItem<ActionModel>(GroupsListItem.ACTION, newGroupCell));

        this.groupRows = rows;
        rebuildRows();
    }

    public void setNotifications(List<NewsNotification> notifications) {
        final List<GroupsListItem<?>> rows = Lists.newArrayListWithCapacity(notifications.size() + 1);

        rows.add(new GroupsListItem<String>(GroupsListItem.HEADER, "Friend Requests"));

        // Only an empty input gets the all-done row.
        if (notifications.isEmpty()) {
            rows.add(new GroupsListItem<ActionModel>(GroupsListItem.ACTION, new ActionModel("All done for now! \uD83D\uDE4C")));
        } else {
            for (NewsNotification notification : notifications) {
                // Only these three news types are kept and all others are dropped. If none of a
                // non-empty list matches, the section is just the header with no all-done row; for
                // example, two notifications of another type give one row.
                if ("add_friend".equals(notification.getNewsType())
                        || "added_friend".equals(notification.getNewsType())
                        || "info".equals(notification.getNewsType())) {
                    rows.add(new GroupsListItem<NewsNotification>(GroupsListItem.NOTIFICATION, notification));
                }
            }
        }

        this.notificationRows = rows;
        rebuildRows();
    }

    public void setExtraCells(List<ActionModel> cells) {
        List<GroupsListItem<?>> rows = Lists.newArrayList();
        for (ActionModel cell : cells) {
            rows.add(new GroupsListItem<ActionModel>(GroupsListItem.ACTION, cell));
        }
        // Unlike the invite and add-friends sections, extra cells get no header, and an empty list
        // adds nothing.
        extraCells = rows;
        rebuildRows();
    }

    public void setInviteFriendsCells(List<ActionModel> cells) {
        final List<GroupsListItem<?>> rows = Lists.newArrayList();

        // The header is added only when there is at least one cell, so an empty list removes the
        // whole section.
        if (!cells.isEmpty()) {
            rows.add(new GroupsListItem<String>(GroupsListItem.HEADER, "Invite Friends"));
            for (ActionModel cell : cells) {
                rows.add(new GroupsListItem<ActionModel>(GroupsListItem.ACTION, cell));
            }
        }

        this.inviteFriendsCells = rows;
        rebuildRows();
    }

    public void setAddFriendsCells(List<ActionModel> cells) {
        final List<GroupsListItem<?>> rows = Lists.newArrayList();

        if (!cells.isEmpty()) {
            rows.add(new GroupsListItem<String>(GroupsListItem.HEADER, "Add Friends"));
            for (ActionModel cell : cells) {
                rows.add(new GroupsListItem<ActionModel>(GroupsListItem.ACTION, cell));
            }
        }

        this.addFriendsCells = rows;
        rebuildRows();
    }

    /**
     * Keeps headers and action rows and drops only the notification rows whose id equals the given
     * one, with the rest in order. Removing the last notification leaves just the header, since
     * only setNotifications adds the all-done row.
     */
    public void removeNotification(NewsNotification notification) {
        final List<GroupsListItem<?>> rows = Lists.newArrayList();

        for (GroupsListItem<?> item : notificationRows) {
            if (item.getViewType() == GroupsListItem.NOTIFICATION
                    && ((NewsNotification)item.getPayload()).getId() == notification.getId()) {
                // Don't copy
            } else {
                rows.add(item);
            }
        }

        this.notificationRows = rows;
        rebuildRows();
    }

    public void rebuildRows() {
        // The capacity is the total of all sections, so the list fits without growing.
        List<GroupsListItem<?>> rows = Lists.newArrayListWithCapacity(groupRows.size() + notificationRows.size() + addFriendsCells.size() + inviteFriendsCells.size() + extraCells.size());

        // This order sets the screen order: extra cells on top, friend requests at the bottom.
        // Example: one extra cell, no invite or add cells, two groups and one request give extra,
        // Groups, group, group, New Group, Friend Requests, request.
        rows.addAll(extraCells);
        rows.addAll(inviteFriendsCells);
        rows.addAll(addFriendsCells);
        rows.addAll(groupRows);
        rows.addAll(notificationRows);

        this.rows = rows;
        notifyDataSetChanged();
    }
}
