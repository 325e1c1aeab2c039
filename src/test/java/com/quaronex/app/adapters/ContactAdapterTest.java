/*
 * Checks ContactAdapter's picking rules by binding rows one at a time and clicking them, as a list
 * would, while Recorder logs every SendToListener callback into calls. Selection lives in the
 * adapter, so a freshly bound row reflects picks made through earlier rows. Each test starts from
 * setUp's data: the Crew group holding Ann and Carl, friends Ann and Bob, and contact Carl.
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
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {
    private final List<String> calls = Lists.newArrayList();
    private final Gson gson = new Gson();
    private ContactAdapter adapter;
    private User ann;
    private User bob;
    private PhoneContact carl;
    private Group crew;

    @Before
    public void setUp() {
        // The first constructor argument is null; the Recorder receives all callbacks.
        adapter = new ContactAdapter(null, new Recorder());
        ann = gson.fromJson("{\"id\":1,\"name\":\"Ann Lee\"}", User.class);
        bob = gson.fromJson("{\"id\":2,\"name\":\"Bob Ray\"}", User.class);
        carl = gson.fromJson("{\"id\":9,\"first_name\":\"Carl\",\"number\":\"5550009\"}", PhoneContact.class);
        crew = gson.fromJson("{\"id\":7,\"name\":\"Crew\",\"members\":[{\"user\":{\"id\":1,\"name\":\"Ann Lee\"}},"
                + "{\"phone_number\":\"5550009\"}]}", Group.class);
        // setData takes groups, friends and contacts in that order, and refresh follows it before
        // any row is read.
        adapter.setData(Lists.newArrayList(crew), Lists.newArrayList(ann, bob), Lists.newArrayList(carl));
        adapter.refresh();
    }

    /** Binds the row at position and returns its view, as the list would show it. */
    private View row(int position) {
        // A throwaway parent for inflation; a new holder is made per call, so every returned view
        // is freshly bound.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private View rowNamed(String name) {
        // Every index is bound again; rows without a name view are skipped and the first matching
        // row wins.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = row(i);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pickingAGroupTakesItsMembersAlong() {
        rowNamed("Ann Lee").performClick();
        rowNamed("Carl").performClick();
        rowNamed("Crew").performClick();

        assertEquals(Lists.newArrayList(crew), Lists.newArrayList(adapter.getGroups()));
        assertTrue(adapter.getFriends().isEmpty());
        assertTrue(adapter.getContacts().isEmpty());
        // Members of the picked group are shown "In Group" and a tap does not pick them.
        rowNamed("Carl").performClick();
        assertEquals("In Group", ((TextView) rowNamed("Carl").findViewById(R.id.description_text)).getText().toString());
        assertTrue(adapter.getContacts().isEmpty());
        // Picking Crew takes Ann and Carl out of the picks without onDeselect calls for them, and
        // the last tap on Carl adds nothing; every pick is followed by onSelectionChanged.
        assertEquals(Lists.newArrayList("user+1", "changed", "contact+5550009", "changed", "group+7", "changed"), calls);
    }

    @Test
    public void allFriendsPicksEveryFriendAndClearsThemAgain() {
        rowNamed("All Friends").performClick();
        // Friend picks are held as id strings, in list order.
        assertEquals(Lists.newArrayList("1", "2"), Lists.newArrayList(adapter.getFriends()));
        // onSelectFriends is the first callback and gets both friends in order.
        assertEquals("selectFriends [Ann Lee, Bob Ray]", calls.get(0));

        rowNamed("Carl").performClick();
        // With the friends already picked, this second tap clears them and the picked contact Carl
        // too, through onClearFriendsAndContacts.
        rowNamed("All Friends").performClick();
        assertTrue(adapter.getFriends().isEmpty());
        assertTrue(adapter.getContacts().isEmpty());
        assertTrue(calls.contains("clear"));
    }

    @Test
    public void newGroupRowOpensTheDialogAndPicksNothing() {
        rowNamed("New Group").performClick();
        // Only onNewGroup fires: no pick and no onSelectionChanged.
        assertEquals(Lists.newArrayList("newGroup"), calls);
        assertTrue(adapter.getGroups().isEmpty());
    }

    @Test
    public void searchKeepsMatchingRowsInAnyCase() {
        // Surrounding spaces are ignored and upper case still matches Bob Ray.
        adapter.search("  RAY ");
        // message input, search input, the Friends header and Bob
        assertEquals(4, adapter.getItemCount());
        assertEquals("Bob Ray", ((TextView) row(3).findViewById(R.id.name)).getText().toString());

        adapter.search("");
        // An empty search brings back every row.
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void aBubbleKeyDeselectsWhatItNames() {
        rowNamed("Bob Ray").performClick();
        rowNamed("Crew").performClick();
        // Calls from the picks above are dropped so only the deselect callbacks are compared.
        calls.clear();

        // Keys use the form type:id, the same form BubbleAdapter's chips report.
        adapter.deselect("group:7");
        adapter.deselect("user:2");
        assertTrue(adapter.getGroups().isEmpty());
        assertTrue(adapter.getFriends().isEmpty());
        // Each deselect calls onDeselect for the named item, then onSelectionChanged.
        assertEquals(Lists.newArrayList("-group+7", "changed", "-user+2", "changed"), calls);
    }

    /**
     * Logs each callback as a short string: + for a pick, - for a drop, followed by the phone
     * number for contacts and the id otherwise.
     */
    private class Recorder implements SendToListener {
        @Override public void onSelect(PhoneContact contact) { calls.add("contact+" + contact.getNumber()); }
        @Override public void onDeselect(PhoneContact contact) { calls.add("-contact+" + contact.getNumber()); }
        @Override public void onSelect(Group group) { calls.add("group+" + group.getId()); }
        @Override public void onDeselect(Group group) { calls.add("-group+" + group.getId()); }
        @Override public void onEdit(Group group) { calls.add("edit+" + group.getId()); }
        @Override public void onSelect(User user) { calls.add("user+" + user.getId()); }
        @Override public void onDeselect(User user) { calls.add("-user+" + user.getId()); }
        @Override public void onSelectFriends(List<User> users) {
            List<String> names = Lists.newArrayList();
            for (User user : users) {
                names.add(user.getName());
            }
            calls.add("selectFriends " + names);
        }
        @Override public void onClearFriendsAndContacts() { calls.add("clear"); }
        @Override public void onNewGroup() { calls.add("newGroup"); }
        @Override public void onSelectionChanged() { calls.add("changed"); }
        @Override public void onSearch(String text) { calls.add("search " + text); }
    }
}
