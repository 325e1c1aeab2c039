/*
 * Feeds a RecyclerView with a group's screen: an add-friends button, a share/info row, an optional
 * block of recently joined members, then a member-count header, an optional add-all row and every
 * member. setGroup is the only method that fills the list. It wraps each value in a GroupListEntry
 * tagged with a type code, and getItemViewType, onCreateViewHolder and onBindViewHolder all
 * dispatch on that same code. Member, group and share cells receive the listener given at
 * construction, while the button reaches it through the shared button model.
 */
package com.quaronex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.GroupMember;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.views.cells.BigButtonCell;
import com.quaronex.app.views.cells.BigButtonModel;
import com.quaronex.app.views.cells.GroupCell;
import com.quaronex.app.views.cells.GroupMemberCell;
import com.quaronex.app.views.cells.GroupShareCell;
import com.quaronex.app.views.cells.SectionHeaderCell;

import java.util.Date;
import java.util.List;

/**
 * Type codes used throughout: 0 section header (String), 1 member, 2 member flagged new, 3 group,
 * 4 add-friends button, 5 group info. The create, bind and setGroup code must agree on them.
 */
public class GroupMembersAdapter extends RecyclerView.Adapter {
    private static final String tag = GroupMembersAdapter.class.getName();

    private List<GroupListEntry<?>> items = Lists.newArrayList();
    private Context context;
    /**
     * Cutoff for the "new" flag: a member who joined after this moment is shown as type 2. It may
     * be null, in which case no member is flagged.
     */
    private Date date;

    private final BigButtonModel addFriendsModel;

    /**
     * Handed to the member, group and share cells as their action handler, so it may reach them as
     * null.
     */
    final AddFriendsListener listener;

    /**
     * @param date - date related to the group
     * @param listener - callback handling events from gui
     */
    public GroupMembersAdapter(Context context, Date date, AddFriendsListener listener) {
        this.date = date;
        this.listener = listener;
        this.context = context;
        // The button model is built once and reused on every setGroup call. A click reaches the
        // listener only when one was supplied.
        this.addFriendsModel = new BigButtonModel("Add Friends To Group", new View.OnClickListener() {
            public void onClick(View view) {
                if(listener != null) {
                    listener.onAddFriendsClicked();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code outside 0 to 5 falls through to null, so every entry setGroup stores must use
        // one of these codes.
        if(viewType == 0) {
            return createHeaderHolder(parent);
        }else if(viewType == 1 || viewType == 2) {
            return createMemberCell(parent);
        }else if(viewType == 3) {
            return createGroupCell(parent);
        }else if(viewType == 4) {
            return createAddFriendsCell(parent);
        }else if(viewType == 5) {
            return createGroupInfoCell(parent);
        }
        return null;
    }

    private TypedViewHolder<GroupMemberCell> createMemberCell(ViewGroup parent) {
        GroupMemberCell cell = new GroupMemberCell(parent.getContext());
        cell.setActionHandler(listener);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<GroupMemberCell>(cell);
    }

    private TypedViewHolder<SectionHeaderCell> createHeaderHolder(ViewGroup parent) {
        SectionHeaderCell cell = new SectionHeaderCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<>(cell);
    }

    private TypedViewHolder<GroupCell> createGroupCell(ViewGroup parent) {
        GroupCell cell = new GroupCell(parent.getContext());
        cell.setActionHandler(listener);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<GroupCell>(cell);
    }

    /**
     * No layout params or handler are set here; clicks come from the listener inside the bound
     * BigButtonModel.
     */
    private TypedViewHolder<BigButtonCell> createAddFriendsCell(ViewGroup parent) {
        BigButtonCell cell = new BigButtonCell(parent.getContext());
        return new TypedViewHolder<>(cell);
    }

    private TypedViewHolder<GroupShareCell> createGroupInfoCell(ViewGroup parent) {
        GroupShareCell cell = new GroupShareCell(parent.getContext());
        cell.setActionHandler(listener);
        return new TypedViewHolder<>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because RecyclerView supplies a holder created for the type
        // getItemViewType reported at this same position, and setGroup pairs each code with one
        // value class.
        GroupListEntry<?> entry = items.get(position);
        int type = entry.getType();
        if(type == 0) {
            bindHeader((TypedViewHolder<SectionHeaderCell>)holder, (String)entry.getValue());
        }else if(type == 1) {
            bindMember((TypedViewHolder<GroupMemberCell>)holder, (GroupMember) entry.getValue(), false);
        }else if(type == 2) {
            bindMember((TypedViewHolder<GroupMemberCell>)holder, (GroupMember) entry.getValue(), true);
        }else if(type == 3) {
            bindGroup((TypedViewHolder<GroupCell>) holder, (Group) entry.getValue());
        }else if(type == 4) {
            bindAddFriends((TypedViewHolder<BigButtonCell>) holder, (BigButtonModel) entry.getValue());
        }else if(type == 5) {
            bindGroupInfo((TypedViewHolder<GroupShareCell>) holder, (Group) entry.getValue());
        }
    }

    private void bindHeader(TypedViewHolder<SectionHeaderCell> holder, String value) {
        holder.getView().setText(value);
    }

    private void bindMember(TypedViewHolder<GroupMemberCell> holder, GroupMember value, boolean isNew) {
        holder.getView().setGroupMember(value, isNew);
    }

    private void bindGroup(TypedViewHolder<GroupCell> holder, Group value) {
        holder.getView().setGroup(value);
    }

    private void bindAddFriends(TypedViewHolder<BigButtonCell> holder, BigButtonModel value) {
        holder.getView().setModel(value);
    }

    private void bindGroupInfo(TypedViewHolder<GroupShareCell> holder, Group value) {
        holder.getView().setModel(value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void setGroup(Group group) {
        // A null member list is treated as empty, which leaves just the button, the info row and a
        // member-count header.
        List<GroupMember> members = group.getMemberList();
        if(members == null) members = Lists.newArrayList();

        //build display items
        List<GroupListEntry<?>> entries = Lists.newArrayList();

        //add button for adding friends
        entries.add(new GroupListEntry<>(4, addFriendsModel));

        //add group info cell
        entries.add(new GroupListEntry<>(5, group));

        // One clock reading serves the whole 24-hour check, so every member is compared against
        // the same instant.
        Date now = new Date();

        // Finds the signed-in user's own membership by comparing user ids, skipping members
        // without a user. If none match it stays null, and the joined-after-me condition below is
        // then waived.
        GroupMember thisGroupMember = null;
        for(GroupMember groupMember : members) {
            if(groupMember.getUser() != null && groupMember.getUser().getId().equals(AppStore.getUser(context).getId())) {
                thisGroupMember = groupMember;
                break;
            }
        }

        List<GroupListEntry<?>> newMembers = Lists.newArrayList(); //list of the new members
        // Candidates exclude the user, must have joined at least one hour after the group was
        // created, and no earlier than the user's own join time. Example: group created 10:00,
        // user joined 10:05; a member joining 10:40 is excluded, one joining 12:00 qualifies.
        for(GroupMember groupMember : members) {
            //group members added within an hour of group creation are considered the original group members
            //and should not be marked as new members
            if(groupMember != thisGroupMember && groupMember.getTimeJoined().getTime() >= group.getTimeCreated().getTime()+60*60*1000
                    && (thisGroupMember == null || thisGroupMember.getTimeJoined().getTime() <= groupMember.getTimeJoined().getTime())) {
                // A candidate who joined after the cutoff becomes type 2; otherwise one who joined
                // in the last 24 hours becomes type 1; any other candidate is left out. Example:
                // cutoff 11:30 and joined 12:00 gives type 2; no cutoff and joined three hours ago
                // gives type 1; joined two days ago is omitted.
                if(date != null && date.before(groupMember.getTimeJoined())) {
                    newMembers.add(new GroupListEntry<GroupMember>(2, groupMember));
                }else if(groupMember.getTimeJoined().getTime() > now.getTime()-24*60*60*1000) {
                    newMembers.add(new GroupListEntry<GroupMember>(1, groupMember));
                }
            }
        }

        //add new members
        if(!newMembers.isEmpty()) {
            int numNew = newMembers.size();
            // Example: one new member gives "1 New Member", three give "3 New Members".
            String headerText = Integer.toString(numNew)+" New Member"+(numNew > 1 ? "s" : "");
            entries.add(new GroupListEntry<String>(0, headerText));
            entries.addAll(newMembers);
        }

        //add group member list
        int numMembers = members.size();
        // Counts every member, including the user and anyone already shown as new.
        String headerText = Integer.toString(numMembers)+" Member"+(numMembers > 1 ? "s" : "");
        entries.add(new GroupListEntry<String>(0, headerText));
        // The group's "Add All" row, while a member on the app is not yet a friend.
        for(GroupMember groupMember : members) {
            // At most one add-all row is added: the loop breaks on the first other member who has
            // a user and a friend state of none.
            if(groupMember != thisGroupMember && groupMember.getUser() != null && groupMember.getFriendState() == User.FRIEND_STATE_NONE) {
                entries.add(new GroupListEntry<Group>(3, group));
                break;
            }
        }
        // Every member, including the user and those in the new block, is listed again as a plain
        // type 1 row.
        for(GroupMember groupMember : members) {
            entries.add(new GroupListEntry<GroupMember>(1, groupMember));
        }

        // The list is swapped whole and a full refresh is signalled, so positions from before this
        // call no longer apply.
        items = entries;
        notifyDataSetChanged();
    }
}
