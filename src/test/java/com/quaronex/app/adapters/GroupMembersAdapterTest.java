/*
 * Builds a group seen by user 1, who is not a member: created three hours ago with Ann, joined by
 * Bob an hour ago. The view types checked are 4 for Add friends, 5 for the group, 0 for section
 * headers, 1 for members and 3 for Add All, so Bob appears under both headers.
 */
package com.quaronex.app.adapters;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersAdapterTest {

    @Test
    public void aGroupShownToSomeoneNotInItListsItsNewMember() {
        Gson gson = new Gson();
        AppStore.setUser(RuntimeEnvironment.getApplication(), gson.fromJson("{\"id\":1,\"name\":\"Me\"}", AuthedUser.class));
        // Times are written in UTC with a literal Z, the form the group's time fields are parsed
        // from here.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 3 * 3600000 ms is three hours before now and joined is one hour before, so only Bob
        // joined after the group was made.
        String created = iso.format(new Date(System.currentTimeMillis() - 3 * 3600000));
        String joined = iso.format(new Date(System.currentTimeMillis() - 3600000));
        Group group = gson.fromJson("{\"id\":7,\"name\":\"Crew\",\"time_created\":\"" + created + "\",\"members\":["
                + "{\"user\":{\"id\":2,\"name\":\"Ann\"},\"time_joined\":\"" + created + "\"},"
                + "{\"user\":{\"id\":3,\"name\":\"Bob\"},\"time_joined\":\"" + joined + "\"}]}", Group.class);
        // Both other constructor arguments are null; only setGroup feeds the rows.
        GroupMembersAdapter adapter = new GroupMembersAdapter(RuntimeEnvironment.getApplication(), null, null);
        adapter.setGroup(group);
        // Add friends, the group, "1 New Member" over Bob, "2 Members", Add All, Ann and Bob.
        List<Integer> types = Lists.newArrayList();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        assertEquals(Lists.newArrayList(4, 5, 0, 1, 0, 3, 1, 1), types);
    }
}
