/*
 * Checks the rows MessageAdapter builds from a down and its chat messages: row types, which
 * message carries a picture, time breaks, item ids across an insert, and that a second setMessages
 * shows the newer down. Each test first stores a signed-in user whose entity_id 10 matches the
 * Entity me, so messages from me count as the user's own.
 */
package com.quaronex.app.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.views.cells.ChatMapCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {
    /**
     * Message times are offsets in seconds from an hour before the test runs, so none of them lies
     * in the future.
     */
    private final long start = System.currentTimeMillis() - 3600000;

    /**
     * secondsIn is multiplied by 1000 because Date takes milliseconds, so message 4 at 600 s lands
     * 510 s after message 3 at 90 s.
     */
    private HydratedChatMessage message(long id, Entity from, long secondsIn, int type) {
        HydratedChatMessage message = new HydratedChatMessage(id, from, null, new Date(start + secondsIn * 1000), "text " + id);
        message.setMessageType(type);
        return message;
    }

    @Test
    public void chatRowsNewestFirstWithTimestampsSendersAndTheMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppStore.setUser(activity, new Gson().fromJson("{\"id\":1,\"name\":\"Me\",\"entity_id\":10}", AuthedUser.class));
        Entity me = new Entity(10, "Me");
        Entity ann = new Entity(20, "Ann", "file:///ann.png", null, true);
        MessageAdapter adapter = new MessageAdapter(activity, new ChatMapCell(activity));
        // The gaps are 60 s, 30 s, 510 s and 30 s. Only the 510 s gap exceeds two minutes, which
        // gives the single inner timestamp row.
        List<HydratedChatMessage> messages = Lists.newArrayList(message(1, ann, 0, 1), message(2, ann, 60, 1),
                message(3, me, 90, 1), message(4, ann, 600, 4), message(5, ann, 630, 2));

        adapter.setMessages(null, messages);
        // Read from the bottom: the map, a timestamp, Ann's name over her two messages, mine, then
        // a timestamp after more than two minutes, a system message and an action.
        assertEquals(Lists.newArrayList(6, 5, 1, 2, 3, 3, 4, 1, 7), types(adapter));
        // Only the newest of Ann's messages in a row carries her picture.
        assertEquals(View.VISIBLE, row(adapter, 4).findViewById(R.id.profile_picture).getVisibility());
        // Position 5 is the older of the two back-to-back messages from ann, so its picture view
        // is INVISIBLE: it keeps its space but shows nothing.
        assertEquals(View.INVISIBLE, row(adapter, 5).findViewById(R.id.profile_picture).getVisibility());

        // Item ids follow the message, not the position. After one newer message is added at the
        // top, the same message moves from position 5 to 6 and keeps its id.
        long firstId = adapter.getItemId(5);
        messages.add(message(6, me, 660, 1));
        adapter.setMessages(null, messages);
        // The new message from me at 660 s comes only 30 s after the one at 630 s, so it adds one
        // own-message row of type 2 at the top and no timestamp.
        assertEquals(Lists.newArrayList(2, 6, 5, 1, 2, 3, 3, 4, 1, 7), types(adapter));
        assertEquals(firstId, adapter.getItemId(6));
    }

    @Test
    public void theDownRowShowsTheDownAsUpdated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppStore.setUser(activity, new Gson().fromJson("{\"id\":1,\"name\":\"Me\",\"entity_id\":10}", AuthedUser.class));
        // The JSON is left open after description so each use can close it with a different value.
        String down = "{\"id\":3,\"user\":{\"id\":1,\"name\":\"Me\"},\"down_type_name\":\"Lunch\",\"time_started\":\"2020-01-01T12:00:00Z\",\"description\":";
        MessageAdapter adapter = new MessageAdapter(activity, new ChatMapCell(activity));
        adapter.setMessages(new Gson().fromJson(down + "\"Noon\"}", HydratedDown.class), Lists.<HydratedChatMessage>newArrayList());
        adapter.setMessages(new Gson().fromJson(down + "\"Noon at Joe's\"}", HydratedDown.class), Lists.<HydratedChatMessage>newArrayList());
        // The second down replaces the first, so the details row at position 1 shows the later
        // description.
        assertEquals("Noon at Joe's", ((TextView) row(adapter, 1).findViewById(R.id.details)).getText().toString());
    }

    private List<Integer> types(MessageAdapter adapter) {
        List<Integer> types = Lists.newArrayList();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private View row(MessageAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
