/*
 * Lists Facebook friends who are not yet on the app, for inviting, with an optional search filter.
 * setInvitableFriends stores the friends and sums their invite points into the label of an
 * invite-all button. setSearchQuery normalises the query. Both then call rebuildRows, which
 * rebuilds the list the RecyclerView reads. The invite-all button heads the list only while no
 * search is active, and friend rows report their actions to the InvitableFriendsListener.
 */
package com.quaronex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.views.cells.ActionCell;
import com.quaronex.app.views.cells.ActionModel;
import com.quaronex.app.views.cells.BigButtonCell;
import com.quaronex.app.views.cells.BigButtonModel;
import com.quaronex.app.views.cells.InvitableFriendCell;
import com.quaronex.app.views.cells.SectionHeaderCell;
import com.quaronex.app.cells.TypedViewHolder;

import java.util.List;

public class InvitableFriendsAdapter extends RecyclerView.Adapter {
    private static final String TAG = InvitableFriendsAdapter.class.getName();

    /**
     * Used to compute invite points through FacebookInviteHelper.
     */
    private Context context;
    final InvitableFriendsListener listener;

    /**
     * Must not be null, because rebuildRows calls isEmpty on it.
     */
    private List<FacebookInvitableFriend> invitableFriends = Lists.newArrayList();
    private List<InvitableFriendsListItem<?>> rows = Lists.newArrayList();

    /**
     * Null means no filter; otherwise it is already trimmed and lower-cased, so matching needs no
     * further normalising.
     */
    private String searchQuery = null;

    /**
     * setInvitableFriends sets this button's label to the points total.
     */
    final BigButtonModel inviteAllCell = new BigButtonModel("", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onInviteAllClicked();
                // Clears the model's listener after the first tap and rebinds so the cell picks up
                // the change; nothing in this adapter sets it again.
                inviteAllCell.setClickListener(null);
                notifyDataSetChanged();
            }
        }
    });

    public InvitableFriendsAdapter(Context context, InvitableFriendsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == InvitableFriendsListItem.HEADER) {
            return createHeaderViewHolder(parent);
        } else if (viewType == InvitableFriendsListItem.INVITABLE) {
            return createInvitableViewHolder(parent);
        } else if (viewType == InvitableFriendsListItem.ACTION) {
            return createActionViewHolder(parent);
        } else if (viewType == InvitableFriendsListItem.BUTTON) {
            return createButtonViewHolder(parent);
        }
        return null;
    }

    private TypedViewHolder<SectionHeaderCell> createHeaderViewHolder(ViewGroup parent) {
        final SectionHeaderCell cell = new SectionHeaderCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<SectionHeaderCell>(cell);
    }

    private TypedViewHolder<InvitableFriendCell> createInvitableViewHolder(ViewGroup parent) {
        final InvitableFriendCell cell = new InvitableFriendCell(parent.getContext());
        // Set at creation, so every invitable cell reports to the same listener.
        cell.setActionHandler(listener);
        return new TypedViewHolder<InvitableFriendCell>(cell);
    }

    private TypedViewHolder<ActionCell> createActionViewHolder(ViewGroup parent) {
        final ActionCell cell = new ActionCell(parent.getContext());
        return new TypedViewHolder<ActionCell>(cell);
    }

    private TypedViewHolder<BigButtonCell> createButtonViewHolder(ViewGroup parent) {
        final BigButtonCell cell = new BigButtonCell(parent.getContext());
        return new TypedViewHolder<BigButtonCell>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final InvitableFriendsListItem<?> item = rows.get(position);
        final int viewType = item.getViewType();
        if (viewType == InvitableFriendsListItem.HEADER) {
            bindHeader((TypedViewHolder<SectionHeaderCell>) holder, (String) item.getPayload());
        } else if (viewType == InvitableFriendsListItem.INVITABLE) {
            bindInvitable((TypedViewHolder<InvitableFriendCell>) holder, (FacebookInvitableFriend) item.getPayload());
        } else if (viewType == InvitableFriendsListItem.ACTION) {
            bindAction((TypedViewHolder<ActionCell>) holder, (ActionModel) item.getPayload());
        } else if (viewType == InvitableFriendsListItem.BUTTON) {
            bindButton((TypedViewHolder<BigButtonCell>) holder, (BigButtonModel) item.getPayload());
        }
    }

    private void bindHeader(TypedViewHolder<SectionHeaderCell> holder, String header) {
        holder.getView().setText(header);
    }

    private void bindInvitable(TypedViewHolder<InvitableFriendCell> holder, FacebookInvitableFriend friend) {
        // False is passed as the second argument for every invitable friend.
        holder.getView().setFriend(friend, false);
    }

    private void bindAction(TypedViewHolder<ActionCell> holder, ActionModel action) {
        holder.getView().setModel(action);
    }

    private void bindButton(TypedViewHolder<BigButtonCell> holder, BigButtonModel model) {
        holder.getView().setModel(model);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    public void setInvitableFriends(List<FacebookInvitableFriend> friends) {
        this.invitableFriends = friends;

        // Example: three friends worth 10, 5 and 0 points set the label to "15"; with no friends
        // it becomes "0".
        int invitePoints = 0;
        for (FacebookInvitableFriend friend : invitableFriends) {
            invitePoints += FacebookInviteHelper.getInvitePoints(context, friend);
        }
        inviteAllCell.setLabel(Integer.toString(invitePoints));

        rebuildRows();
    }

    public void setSearchQuery(String query) {
        // Whitespace-only input counts as no query: "   " clears the filter while "  Ann " becomes
        // "ann". toLowerCase uses the default locale.
        if (query == null || query.trim().isEmpty()) {
            this.searchQuery = null;
        } else {
            this.searchQuery = query.trim().toLowerCase();
        }

        rebuildRows();
    }

    private void rebuildRows() {
        final List<InvitableFriendsListItem<?>> items = Lists.newArrayList();

        if (!invitableFriends.isEmpty()) {
            // The invite-all button covers every friend, so it is left out while a filter narrows
            // the list.
            if (searchQuery == null) {
                items.add(new InvitableFriendsListItem<BigButtonModel>(InvitableFriendsListItem.BUTTON, inviteAllCell));
            }

            for (FacebookInvitableFriend friend : invitableFriends) {
                // Case-insensitive substring match on the name, so "ann" matches "Joanna";
                // getFbName must not return null.
                if (searchQuery == null || friend.getFbName().toLowerCase().contains(searchQuery)) {
                    items.add(new InvitableFriendsListItem<FacebookInvitableFriend>(InvitableFriendsListItem.INVITABLE, friend));
                }
            }
        } else {
            // With no friends this text row appears whether or not a search is set.
            items.add(new InvitableFriendsListItem<ActionModel>(InvitableFriendsListItem.ACTION,
                    new ActionModel("FB friends who aren't on Down To Lunch will show up here! \uD83D\uDE0E")));
        }

        // Swapped in whole before notifying, so the count and binds read a consistent list.
        this.rows = items;

        notifyDataSetChanged();
    }
}
