/*
 * Drives MembersAdapter through clicks on bound rows and calls to deselect, and records every
 * GroupActionListener callback with a dynamic proxy. It checks that a group member can't be
 * picked, that picks split into users and contacts, and that deselecting by a keyed string drops a
 * pick and tells the listener.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MembersAdapterTest {

    @Test
    public void picksLeaveOutMembersAndAreDroppedByBubbleKey() {
        Gson gson = new Gson();
        User ann = gson.fromJson("{\"id\":1,\"name\":\"Ann\"}", User.class);
        User bob = gson.fromJson("{\"id\":2,\"name\":\"Bob\"}", User.class);
        PhoneContact carl = gson.fromJson("{\"first_name\":\"Carl\",\"number\":\"5550009\"}", PhoneContact.class);
        Group crew = gson.fromJson("{\"id\":7,\"name\":\"Crew\",\"members\":[{\"user\":{\"id\":1,\"name\":\"Ann\"}}]}", Group.class);
        final List<String> calls = Lists.newArrayList();
        // The proxy logs each listener call as its method name plus, when there are arguments, the
        // first one's string form, and returns null. This works only while the interface's methods
        // return void or an object, since null can't be unboxed to a primitive.
        GroupActionListener listener = (GroupActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GroupActionListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        MembersAdapter adapter = new MembersAdapter(null, listener);
        adapter.setShowShareCell(true);
        adapter.setMembers(crew, Lists.newArrayList(ann, bob), Lists.newArrayList(carl));
        // share row, Friends header, Ann, Bob, Contacts header, Carl
        assertEquals(6, adapter.getItemCount());

        row(adapter, 2).performClick(); // Ann is in the group already
        row(adapter, 3).performClick();
        row(adapter, 5).performClick();
        // Of the three clicks, only the non-member user and the contact end up selected; the click
        // on the member at position 2 changes nothing.
        assertEquals(Lists.newArrayList(bob), Lists.newArrayList(adapter.getSelectedUsers()));
        assertEquals(Lists.newArrayList(carl), Lists.newArrayList(adapter.getSelectedContacts()));

        // Keys take the form type:identifier, a contact by its number and a user by id. After both
        // calls, the listener has heard exactly one onDeselect with the contact and then one
        // onReload.
        calls.clear();
        adapter.deselect("contact:5550009");
        adapter.deselect("user:1");
        assertTrue(adapter.getSelectedContacts().isEmpty());
        assertEquals(Lists.newArrayList("onDeselect " + carl, "onReload"), calls);
    }

    private View row(MembersAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
