/*
 * Checks, under Robolectric, the rows GroupsAdapter builds for the friends tab from its cell
 * lists, groups and notifications. It creates and binds a real view holder for every position and
 * reads back each row's text. Setter calls fill the adapter first; the test then changes a badge,
 * removes a notification and empties lists to watch headers and rows come and go.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quaronex.app.R;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.views.cells.ActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupsAdapterTest {

    @Test
    public void friendsTabSectionsBadgesAndRequests() {
        Gson gson = new Gson();
        NewsNotification request = gson.fromJson("{\"id\":1,\"news_type\":\"add_friend\",\"message\":\"Ann added you\"}", NewsNotification.class);
        NewsNotification down = gson.fromJson("{\"id\":2,\"news_type\":\"down\",\"message\":\"Bob is down\"}", NewsNotification.class);
        ActionModel addressBook = new ActionModel("Add from Address Book");
        // Filled as FriendsFragment fills it.
        GroupsAdapter adapter = new GroupsAdapter(null, null);
        // Each setter feeds one section. The expected list shows the adapter adding its own
        // section headers and a New Group row, and leaving out the notification of type down.
        adapter.setExtraCells(Lists.newArrayList(new ActionModel("My Friends")));
        adapter.setInviteFriendsCells(Lists.newArrayList(new ActionModel("Invite via SMS")));
        adapter.setAddFriendsCells(Lists.newArrayList(addressBook));
        adapter.setGroups(Lists.newArrayList(gson.fromJson("{\"id\":7,\"name\":\"Crew\"}", Group.class)));
        adapter.setNotifications(Lists.newArrayList(request, down));
        assertEquals(Lists.newArrayList("My Friends", "Invite Friends", "Invite via SMS", "Add Friends", "Add from Address Book",
                "Groups", "Crew", "New Group", "Friend Requests", "Ann added you"), texts(adapter));

        // The address-book cell is at position 4: My Friends 0, the Invite Friends header 1, its
        // SMS cell 2, the Add Friends header 3. The badge is set on the model, and rebuildRows
        // runs before binding so the row is built from it again.
        addressBook.setBadge("3");
        adapter.rebuildRows();
        TextView badge = (TextView) row(adapter, 4).findViewById(R.id.unread_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        adapter.removeNotification(request);
        // With its cells gone, the Invite Friends header goes too, but the Friend Requests header
        // stays with no request left to show.
        adapter.setInviteFriendsCells(Lists.<ActionModel>newArrayList());
        assertEquals(Lists.newArrayList("My Friends", "Add Friends", "Add from Address Book", "Groups", "Crew", "New Group",
                "Friend Requests"), texts(adapter));
        adapter.setNotifications(Lists.<NewsNotification>newArrayList());
        // With no notifications at all, position 7, right after the Friend Requests header at 6,
        // holds the empty-state text.
        assertEquals("All done for now! \uD83D\uDE4C", texts(adapter).get(7));
    }

    /**
     * Reads one string per position from the first of the text, name or message views the row has.
     * Otherwise it reads the row itself, which must then be a TextView or the cast throws.
     */
    private List<String> texts(GroupsAdapter adapter) {
        List<String> texts = Lists.newArrayList();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = row(adapter, i);
            for (int id : new int[]{R.id.text, R.id.name, R.id.message}) {
                if (view.findViewById(id) != null) {
                    view = view.findViewById(id);
                    break;
                }
            }
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Builds and binds a fresh holder for the position's view type inside a new FrameLayout, so
     * every call inflates a new row and never reuses one.
     */
    private View row(GroupsAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
