/*
 * Tests DataRepository against the server with two logged-in users, switching the shared
 * ApiHttpClient token to act as either one. Each setUp sends a down from one user to the other and
 * syncs it in. The tests then check that the feed writes downs, chats and messages into SQLite and
 * posts new messages on EventBus, that a reset token rebuilds everything, and that removed chats
 * and hidden downs leave. Requests and repository futures are awaited by idling the Robolectric
 * main looper.
 */
package com.quaronex.app.data;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.data.schema.ChatMessageTable;
import com.quaronex.app.data.schema.ChatTable;
import com.quaronex.app.data.schema.DownHistoryTable;
import com.quaronex.app.data.schema.DownTable;
import com.quaronex.app.data.schema.IdTable;
import com.quaronex.app.data.store.Database;
import com.quaronex.app.util.Ignored;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataRepositoryTest {

    public static class Events {
        /**
         * A copy-on-write list, because EventBus may add to it from another thread while the test
         * polls its size.
         */
        final List<ChatMessage> messages = new CopyOnWriteArrayList<>();

        @Subscribe public void onMessage(ChatMessage message) {
            messages.add(message);
        }
    }

    private Application app;
    private DataRepository repository;
    private AuthedUser ada, bob;
    private HydratedDown down;

    /** Ada sends Bob a down; Bob's first sync (REINIT) runs before it, his second one brings it in. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An empty update token makes the next requestUpdates a full reinitialisation, so the sync
        // state left by an earlier test isn't carried over.
        AppStore.getInstance(app).put(AppStore.updateTokenKey, "");
        repository = DataRepository.getInstance(app);
        ada = StandIn.logIn(StandIn.uniquePhone());
        bob = StandIn.logIn(StandIn.uniquePhone());
        as(bob);
        await(repository.requestUpdates());
        as(ada);
        RequestFuture<String> sent = RequestFuture.newFuture();
        // Invites only bob, by his id as a string, with no contacts or groups. The last argument,
        // at noon, becomes the down's description checked in the first test.
        send(UserApi.constructPushToLunchRequest("\uD83C\uDF54", "Lunch", Collections.singletonList(String.valueOf(bob.getId())),
                new ArrayList<PhoneContact>(), new ArrayList<Group>(), "at noon", sent), sent);
        as(bob);
        await(repository.requestUpdates());
        List<HydratedDown> downs = await(repository.loadAllDowns());
        assertEquals(1, downs.size());
        down = downs.get(0);
    }

    @Test
    public void feedBringsDownChatAndMessagesIntoSqliteHydrated() throws Exception {
        assertEquals(ada.getId(), down.getUser().getId());
        assertEquals("at noon", down.getDescription());
        HydratedChat chat = down.getChats().get(0);
        // The down's chat holds both users, the sender and the invitee.
        assertEquals(2, chat.getUsers().size());

        Events events = new Events();
        EventBus.getDefault().register(events);
        as(ada);
        RequestFuture<Object> sent = RequestFuture.newFuture();
        // Sent as ada on the down's chat; bob sees it only after his next sync below.
        send(UserApi.constructSendChatMessageRequest(chat.getId(), "hi bob", sent, sent), sent);
        as(bob);
        await(repository.requestUpdates());
        HydratedChatMessage message = await(repository.getChat(chat.getId())).getMessages().get(0);
        assertEquals("hi bob", message.getText());
        // The message's entity matches the sender's entity id, not her user id.
        assertEquals(ada.getEntityId(), (long) message.getEntity().getId());
        // EventBus delivery is polled for up to a second, 100 rounds of 10 ms, before the first
        // posted message is read.
        for (int i = 0; i < 100 && events.messages.isEmpty(); i++) {
            Thread.sleep(10);
        }
        EventBus.getDefault().unregister(events);
        assertEquals("hi bob", events.messages.get(0).getText());

        // Reads the tables directly through a new Database to check the rows are in SQLite itself.
        Database db = new Database(app);
        db.openReadable();
        assertTrue(db.selectById(new DownTable(), Collections.singletonList(down.getId())).containsKey(down.getId()));
        assertTrue(db.selectById(new ChatTable(), Collections.singletonList(chat.getId())).containsKey(chat.getId()));
        assertTrue(db.selectById(new ChatMessageTable(), Collections.singletonList(message.getId())).containsKey(message.getId()));
        db.close();

        // A new token brings REINIT: everything is cleared and loaded again, the history too.
        AppStore.getInstance(app).put(AppStore.updateTokenKey, "");
        await(repository.requestUpdates());
        db.openReadable();
        Ignored ignored = Ignored.getInstance();
        // selectGrouped with the single Ignored key returns one list under that key. That list
        // holds the down ids in DownHistoryTable and must be exactly this down again after the
        // rebuild.
        assertEquals(Collections.singletonList(down.getId()), db.selectGrouped(new DownHistoryTable(), Collections.singletonList(ignored)).get(ignored));
        db.close();
        // The message still comes back through getDown after the reset, so chat messages were
        // loaded again too.
        assertEquals("hi bob", await(repository.getDown(down.getId())).getChats().get(0).getMessages().get(0).getText());
    }

    @Test
    public void deletesFromTheFeedAndFromDeleteDownsLeaveSqlite() throws Exception {
        long chatId = down.getChats().get(0).getId();
        as(ada);
        RequestFuture<Object> removed = RequestFuture.newFuture();
        // ada removes bob from the chat by his entity id. His next sync must delete the chat row
        // and make getChat return null.
        send(UserApi.constructDeleteChatUserRequest(chatId, bob.getEntityId(), removed, removed), removed);
        as(bob);
        await(repository.requestUpdates());
        assertTrue(rows(new ChatTable(), chatId).isEmpty());
        assertNull(await(repository.getChat(chatId)));

        // Hiding a down, as the Invites tab does: the server request and the local delete.
        RequestFuture<String> hidden = RequestFuture.newFuture();
        send(UserApi.constructHideDownRequest(down.getId(), hidden, hidden), hidden);
        // The local delete goes with the server request. The row must be gone at once, and the
        // following sync must not bring the down back.
        await(repository.deleteDowns(Collections.singletonList(down.getId())));
        assertTrue(rows(new DownTable(), down.getId()).isEmpty());
        await(repository.requestUpdates());
        assertTrue(await(repository.loadAllDowns()).isEmpty());
        RequestFuture<List<Long>> history = RequestFuture.newFuture();
        // The server's history list for bob must no longer hold the hidden down's id.
        assertFalse(send(UserApi.constructDownsHistoryRequest(history, history), history).contains(down.getId()));
    }

    private Map rows(IdTable table, long id) {
        Database db = new Database(app);
        db.openReadable();
        Map rows = db.selectById(table, Collections.singletonList(id));
        db.close();
        return rows;
    }

    /**
     * Every later request goes out with this user's token, because the client is one shared
     * instance.
     */
    private static void as(AuthedUser user) {
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());
    }

    private static <T> T send(Request<?> request, Future<T> future) throws Exception {
        ApiHttpClient.getInstance().addToRequestQueue(request, "test");
        return await(future);
    }

    /** Volley delivers on the main looper, which Robolectric runs only when told to. */
    private static <T> T await(Future<T> future) throws Exception {
        for (int i = 0; i < 1000 && !future.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return future.get(1, TimeUnit.SECONDS);
    }
}
