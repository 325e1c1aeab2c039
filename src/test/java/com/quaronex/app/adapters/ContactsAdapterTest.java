/*
 * Feeds ContactsAdapter two invite sections parsed from JSON and reads its rows back by view type:
 * 2 for a section header, 0 for a contact in the is_on_dtl section, 1 for a contact to invite.
 * Filtering is then checked through that type list and stable item ids, and the row actions
 * through the ContactsListener, whose callbacks log into calls.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.PhoneContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactsAdapterTest {
    private final List<String> calls = Lists.newArrayList();

    @Test
    public void sectionsFilterAndRowActions() {
        List<UserApi.InviteSection> sections = new Gson().fromJson("[{\"header\":\"On DTL\",\"is_on_dtl\":true,\"contacts\":"
                + "[{\"id\":1,\"first_name\":\"Dana\",\"last_name\":\"Li\",\"number\":\"1\"}]},{\"header\":\"Invite\",\"contacts\":"
                + "[{\"id\":2,\"first_name\":\"Eve\",\"number\":\"2\"},{\"id\":3,\"first_name\":\"Andy\",\"number\":\"3\"}]}]",
                new TypeToken<List<UserApi.InviteSection>>() {}.getType());
        ContactsAdapter adapter = new ContactsAdapter(new ContactsListener() {
            @Override
            public boolean onPhoneContactLongClick(PhoneContact contact) {
                calls.add("add " + contact.getFullName());
                return true;
            }

            @Override
            public boolean onInvite(PhoneContact contact) {
                calls.add("invite " + contact.getFullName());
                return true;
            }
        });
        adapter.setContacts(sections);
        assertEquals(Lists.newArrayList(2, 0, 2, 1, 1), types(adapter));
        // Andy is the last row; its id is kept to show that filtering does not renumber items.
        long andyId = adapter.getItemId(4);

        // Case-insensitive on the full name; a section with no match loses its header too.
        adapter.setFilter(" AN ");
        // "Dana Li" and "Andy" contain an, Eve drops out, and Andy moves to row 3 with the same
        // id.
        assertEquals(Lists.newArrayList(2, 0, 2, 1), types(adapter));
        assertEquals(andyId, adapter.getItemId(3));
        adapter.setFilter("ev");
        // Only Eve matches, so the On DTL header goes together with Dana.
        assertEquals(Lists.newArrayList(2, 1), types(adapter));
        // A null filter shows every row again, so rows 1 and 3 below are Dana and Eve.
        adapter.setFilter(null);

        // A long press on an on-DTL contact calls onPhoneContactLongClick.
        row(adapter, 1).performLongClick();
        // The same bound button is clicked twice, so the second click sees the state the first one
        // left.
        View invite = row(adapter, 3).findViewById(R.id.button);
        invite.performClick();
        // Once it shows "Added", the button invites no more.
        invite.performClick();
        assertEquals(Lists.newArrayList("add Dana Li", "invite Eve"), calls);
    }

    private List<Integer> types(ContactsAdapter adapter) {
        List<Integer> types = Lists.newArrayList();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private View row(ContactsAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
