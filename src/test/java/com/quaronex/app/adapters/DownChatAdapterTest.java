/*
 * Checks that DownChatAdapter's getView rebinds a reused row fully. The stored user has entity 10,
 * and both chats list that entity with two unread messages, so the one-to-one row must take its
 * title from the other entity and its count from the user's own entry.
 */
package com.quaronex.app.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DownChatAdapterTest {

    @Test
    public void aOneToOneChatRowRecycledFromTheGroupChatShowsTheOtherUserAndMyUnreadCount() {
        // A set-up FragmentActivity gives the adapter a real context and theme.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gson gson = new Gson();
        AppStore.setUser(activity, gson.fromJson("{\"id\":1,\"name\":\"Me\",\"entity_id\":10}", AuthedUser.class));
        String me = "{\"entity\":{\"id\":10,\"name\":\"Me\"},\"num_unread_messages\":2}";
        String ann = "{\"entity\":{\"id\":20,\"name\":\"Ann\",\"profile_picture_url\":\"file:///ann.png\"}}";
        DownChatAdapter adapter = new DownChatAdapter(activity);
        // The first argument is null; the chats are listed group first.
        adapter.setData(null, Lists.newArrayList(
                gson.fromJson("{\"id\":1,\"is_group\":true,\"users\":[" + me + "," + ann + ",{\"entity\":{\"id\":30,\"name\":\"Bob\"}}]}", HydratedChat.class),
                gson.fromJson("{\"id\":2,\"users\":[" + ann + "," + me + "]}", HydratedChat.class)));
        ListView list = new ListView(activity);
        // The list hands the group chat's row back for the one-to-one chat; showLocations is off.
        View row = adapter.getView(2, adapter.getView(1, null, list), list);
        // The title comes from entity 20, the member other than the stored user's entity 10.
        assertEquals("Ann", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Taken from num_unread_messages on the user's own entry in the chat.
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_count)).getText().toString());
        // The group icon gives way to Ann's picture, which is still loading.
        assertNull(((ImageView) row.findViewById(R.id.left_icon)).getDrawable());
    }
}
