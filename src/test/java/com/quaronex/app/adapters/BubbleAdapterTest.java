/*
 * Drives BubbleAdapter through a real horizontal RecyclerView: users, a contact and a group are
 * added, and after each change labels lays the list out and reads each chip's text. The expected
 * lists show newest first, a repeated user kept once, ", " after every chip but the last, a group
 * replacing the chips of its members, and clear leaving groups in place.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BubbleAdapterTest {

    @Test
    public void picksShowNewestFirstAndAGroupTakesOverItsMembers() {
        Gson gson = new Gson();
        User ann = gson.fromJson("{\"id\":1,\"name\":\"Ann\"}", User.class);
        User bob = gson.fromJson("{\"id\":2,\"name\":\"Bob\"}", User.class);
        PhoneContact carl = gson.fromJson("{\"first_name\":\"Carl\",\"number\":\"5550009\"}", PhoneContact.class);
        // Members are Ann by user id and Carl by phone number, so both their chips give way to
        // Crew.
        Group crew = gson.fromJson("{\"id\":7,\"name\":\"Crew\",\"members\":[{\"user\":{\"id\":1,\"name\":\"Ann\"}},"
                + "{\"phone_number\":\"5550009\"}]}", Group.class);
        final List<String> chips = Lists.newArrayList();
        BubbleAdapter adapter = new BubbleAdapter(RuntimeEnvironment.getApplication());
        adapter.setListener(new BubbleClickListener() {
            @Override
            public void onChipClick(String key) {
                chips.add(key);
            }
        });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        // Without an animator, removed chips leave the layout at once instead of lingering as
        // children during a removal animation.
        list.setItemAnimator(null);
        list.setAdapter(adapter);

        adapter.addUser(ann);
        // Ann is added a second time here but shows only once below.
        adapter.addUsers(Lists.newArrayList(bob, ann));
        adapter.addContact(carl);
        assertEquals(Lists.newArrayList("Carl, ", "Bob, ", "Ann"), labels(list));

        adapter.addGroup(crew);
        assertEquals(Lists.newArrayList("Crew, ", "Bob"), labels(list));
        // Child 1 is Bob's chip; its key has the form user:<id>.
        list.getChildAt(1).performClick();
        assertEquals(Lists.newArrayList("user:2"), chips);

        // Groups survive clear; removeGroup is needed to empty the adapter.
        adapter.clear();
        assertEquals(Lists.newArrayList("Crew"), labels(list));
        adapter.removeGroup(crew);
        assertEquals(0, adapter.getItemCount());
    }

    private List<String> labels(RecyclerView list) {
        // Measuring 2000 by 100 pixels and laying out makes the RecyclerView create a child per
        // item that fits; without it getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        List<String> labels = Lists.newArrayList();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return labels;
    }
}
