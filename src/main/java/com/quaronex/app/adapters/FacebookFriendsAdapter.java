/*
 * Builds the rows of a RecyclerView of Facebook friends who use the app. The rows mix section
 * headers, friend rows, an optional invite action and a big invite button. Each setter stores its
 * state and calls rebuildItems, which replaces items wholesale and notifies the view.
 * getItemCount, getItemViewType and onBindViewHolder all read that one list, so it alone decides
 * row positions. A row's view type picks the cell class created in onCreateViewHolder and the cast
 * applied to its payload when binding, and cell clicks go to the FacebookFriendsListener, which
 * may be null.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.User;
import com.quaronex.app.views.cells.ActionCell;
import com.quaronex.app.views.cells.ActionModel;
import com.quaronex.app.views.cells.BigButtonCell;
import com.quaronex.app.views.cells.BigButtonModel;
import com.quaronex.app.views.cells.FriendCell;
import com.quaronex.app.views.cells.SectionHeaderCell;

import java.util.Collection;
import java.util.List;

public class FacebookFriendsAdapter extends RecyclerView.Adapter {
    private static final String TAG = FacebookFriendsAdapter.class.getName();

    /**
     * Friends in caller order, replaced by reference in setFriends. It must not be null, because
     * rebuildItems calls isEmpty on it, and the invite-selected button also reads it at click
     * time.
     */
    List<FacebookFriend> friends = Lists.newArrayList();
    /**
     * Rows actually shown: each HEADER item carries a String, each FRIEND a FacebookFriend, each
     * ACTION an ActionModel and each BUTTON a BigButtonModel, and onBindViewHolder casts on that
     * assumption.
     */
    private List<FriendsListItem<?>> items = Lists.newArrayList();
    private boolean showInviteHeader = false;
    private boolean showUninvited = false;

    /**
     * Also handed to every FriendCell as its action handler, so friend row actions reach the same
     * object as the invite clicks.
     */
    final FacebookFriendsListener listener;

    /**
     * Placed first in the rows when showInviteHeader is set; a click does nothing if no listener
     * was supplied.
     */
    private final ActionModel inviteCell = new ActionModel("Invite Friends", R.drawable.facebook_icon, R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onInviteFriendsClicked();
            }
        }
    });

    private final BigButtonModel inviteSelectedCell = new BigButtonModel("", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Collections2.filter returns a live view over friends rather than a copy, so the
                // listener sees whichever friends have FRIEND_STATE_NONE at the moment it
                // iterates. Example: with states NONE, another state, NONE, the view holds the
                // first and third friends.
                final Collection<FacebookFriend> uninvitedFriends = Collections2.filter(friends, new Predicate() {
                    @Override
                    public boolean apply(Object facebookFriend) {
                        return matchesUninvited((FacebookFriend) facebookFriend);
                    }

                    public boolean matchesUninvited(FacebookFriend friend) {
                        return friend.getFriendState() == User.FRIEND_STATE_NONE;
                    }
                });
                // A true result only rebinds the existing rows and does not rebuild items, so the
                // choice between this button and allInvitedCell is remade only on the next
                // rebuildItems.
                if (listener.onInviteSelected(uninvitedFriends)) {
                    notifyDataSetChanged();
                }
            }
        }
    });

    /**
     * Shown instead of inviteSelectedCell when no friend has FRIEND_STATE_NONE; it carries no
     * click listener.
     */
    private final BigButtonModel allInvitedCell = new BigButtonModel("", null);

    public FacebookFriendsAdapter(FacebookFriendsListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FriendsListItem.HEADER) {
            return createHeaderViewHolder(parent);
        } else if (viewType == FriendsListItem.FRIEND) {
            return createFriendViewHolder(parent);
        } else if (viewType == FriendsListItem.ACTION) {
            return createActionViewHolder(parent);
        } else if (viewType == FriendsListItem.BUTTON) {
            return createButtonViewHolder(parent);
        }
        // rebuildItems creates only the four types handled above.
        return null;
    }

    private TypedViewHolder<SectionHeaderCell> createHeaderViewHolder(ViewGroup parent) {
        final SectionHeaderCell cell = new SectionHeaderCell(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<SectionHeaderCell>(cell);
    }

    private TypedViewHolder<FriendCell> createFriendViewHolder(ViewGroup parent) {
        final FriendCell cell = new FriendCell(parent.getContext());
        // Set once per created holder rather than per bind, since the listener is fixed for the
        // adapter's lifetime.
        cell.setActionHandler(listener);
        return new TypedViewHolder<FriendCell>(cell);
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
        // Each branch's cast relies on the payload type matching the view type chosen in
        // rebuildItems.
        final FriendsListItem<?> item = items.get(position);
        final int viewType = item.getViewType();
        if (viewType == FriendsListItem.HEADER) {
            bindHeader((TypedViewHolder<SectionHeaderCell>) holder, (String) item.getPayload());
        } else if (viewType == FriendsListItem.FRIEND) {
            bindFriend((TypedViewHolder<FriendCell>) holder, (FacebookFriend) item.getPayload());
        } else if (viewType == FriendsListItem.ACTION) {
            bindAction((TypedViewHolder<ActionCell>) holder, (ActionModel) item.getPayload());
        } else if (viewType == FriendsListItem.BUTTON) {
            bindButton((TypedViewHolder<BigButtonCell>) holder, (BigButtonModel) item.getPayload());
        }
    }

    private void bindHeader(TypedViewHolder<SectionHeaderCell> holder, String header) {
        holder.getView().setText(header);
    }

    private void bindFriend(TypedViewHolder<FriendCell> holder, FacebookFriend friend) {
        holder.getView().setFriend(friend, friend.isUnseenUser());
    }

    private void bindAction(TypedViewHolder<ActionCell> holder, ActionModel action) {
        holder.getView().setModel(action);
    }

    private void bindButton(TypedViewHolder<BigButtonCell> holder, BigButtonModel action) {
        holder.getView().setModel(action);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void setFriends(List<FacebookFriend> friends) {
        this.friends = friends;
        rebuildItems();
    }

    public void setShowInviteHeader(boolean showInviteHeader) {
        this.showInviteHeader = showInviteHeader;
        rebuildItems();
    }

    public void setShowUninvited(boolean showUninvited) {
        this.showUninvited = showUninvited;
        rebuildItems();
    }

    /**
     * Builds into a local list and swaps it in at the end, so the RecyclerView never reads a
     * half-built list. With friends, the optional invite action is followed either by a header and
     * one big button or by the new-user section and a header, and then every friend; with no
     * friends, a header and a text row follow instead.
     */
    public void rebuildItems() {
        final List<FriendsListItem<?>> items = Lists.newArrayList();

        if (showInviteHeader) {
            items.add(new FriendsListItem<ActionModel>(FriendsListItem.ACTION, inviteCell));
        }

        if (!friends.isEmpty()) {
            if (showUninvited) {
                // Stops at the first friend with FRIEND_STATE_NONE, since one is enough to choose
                // the invite-selected button.
                boolean hasUninvitedFriends = false;
                for (FacebookFriend friend : friends) {
                    if (friend.getFriendState() == User.FRIEND_STATE_NONE) {
                        hasUninvitedFriends = true;
                        break;
                    }
                }

                items.add(new FriendsListItem<String>(FriendsListItem.HEADER, "Friends on Down To Lunch"));
                if (hasUninvitedFriends) {
                    items.add(new FriendsListItem<BigButtonModel>(FriendsListItem.BUTTON, inviteSelectedCell));
                } else {
                    items.add(new FriendsListItem<BigButtonModel>(FriendsListItem.BUTTON, allInvitedCell));
                }
            } else {
                // Otherwise, list new users under their own header before the full list
                boolean hasHeaderInserted = false;
                // New users are added here and again by the loop after this branch, so each
                // appears twice. Example: friends A (new), B and C (new) give New, A, C, header,
                // A, B, C; the New header is added only if at least one friend is new.
                for (FacebookFriend friend : friends) {
                    if (friend.isNewUser()) {
                        if (!hasHeaderInserted) {
                            items.add(new FriendsListItem<String>(FriendsListItem.HEADER,
                                    "New"));
                            hasHeaderInserted = true;
                        }
                        items.add(new FriendsListItem<FacebookFriend>(FriendsListItem.FRIEND,
                                friend));
                    }
                }
                items.add(new FriendsListItem<String>(FriendsListItem.HEADER,
                        "Friends on Down To Lunch"));
            }

            // Runs after either branch, listing every friend in caller order below the section
            // header.
            for (FacebookFriend friend : friends) {
                items.add(new FriendsListItem<FacebookFriend>(FriendsListItem.FRIEND, friend));
            }
        } else {
            items.add(new FriendsListItem<String>(FriendsListItem.HEADER,
                    "Friends on Down To Lunch"));
            // With no friends this row is built from text alone, after the invite action if that
            // is enabled.
            items.add(new FriendsListItem<ActionModel>(FriendsListItem.ACTION,
                    new ActionModel("FB friends on Down To Lunch will show up here! \uD83D\uDE0E")));
        }

        // Assigned before notifyDataSetChanged so the RecyclerView's follow-up calls read the new
        // rows.
        this.items = items;

        notifyDataSetChanged();
    }
}
