/*
 * Gives the app one shared place to read and change chats, chat users, chat messages, downs, down
 * types, entities and users, each reached through a nested store built in the constructor.
 * fetchUpdates asks UserApi for changes since the saved update token and sorts the returned ids by
 * kind. It then either clears every store and reloads all downs, or runs deletes first and then
 * creates and updates. It posts loaded objects to the default EventBus and saves the new token
 * only after every queued store future has succeeded. The getChats and getDowns methods join
 * several store futures into hydrated objects, using the static future helpers further down.
 */
package com.quaronex.app.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.base.CacheStore;
import com.quaronex.app.data.base.CompositeIdStore;
import com.quaronex.app.data.base.CompositeMultiValueStore;
import com.quaronex.app.data.base.MultiValueCacheStore;
import com.quaronex.app.data.base.PartitionedStore;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.data.remote.ChatLoader;
import com.quaronex.app.data.remote.ChatMessageIdsLoader;
import com.quaronex.app.data.remote.ChatMessageLoader;
import com.quaronex.app.data.remote.ChatUserIdsLoader;
import com.quaronex.app.data.remote.ChatUserLoader;
import com.quaronex.app.data.remote.DownChatIdsLoader;
import com.quaronex.app.data.remote.DownLoader;
import com.quaronex.app.data.remote.DownTypeLoader;
import com.quaronex.app.data.remote.DownsHistoryLoader;
import com.quaronex.app.data.remote.EntityLoader;
import com.quaronex.app.data.remote.UserLoader;
import com.quaronex.app.data.store.ChatMessageIdsStore;
import com.quaronex.app.data.store.ChatMessageStore;
import com.quaronex.app.data.store.ChatStore;
import com.quaronex.app.data.store.ChatUserIdsStore;
import com.quaronex.app.data.store.ChatUserStore;
import com.quaronex.app.data.store.DownLinkStore;
import com.quaronex.app.data.store.DownStore;
import com.quaronex.app.data.store.DownTypeStore;
import com.quaronex.app.data.store.DownsHistoryStore;
import com.quaronex.app.data.store.EntityStore;
import com.quaronex.app.data.store.UserStore;
import com.quaronex.app.util.BackgroundTask;
import com.quaronex.app.util.Ignored;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Every public read returns a Guava ListenableFuture, except getDownTypes, which blocks. Writes
 * also return futures, and these resolve to Void once all the store operations behind them have
 * finished.
 */
public class DataRepository {

    /**
     * Filled by the first getInstance call and then handed back by every later call.
     */
    private static DataRepository instance;
    /**
     * This context is passed to every store and loader and to AppStore when the update token is
     * read or saved.
     */
    private final Context context;
    private static final String TAG = DataRepository.class.getName();

    /**
     * Only the context given on the very first call is kept. Later calls return the existing
     * repository and ignore their argument.
     */
    public static DataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (DataRepository.class) {
                // The check is repeated under the class lock so that two threads that both saw
                // null before the lock still build just one repository.
                if (instance == null) {
                    instance = new DataRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Kept as its own field and also placed as the outermost layer of chatCache.
     */
    private final CacheStore<Long, Chat> chatMemoryCache;
    /**
     * Outer layer is chatMemoryCache. It wraps a second composite that pairs the local ChatStore
     * with a ChatLoader inside a PartitionedStore.
     */
    private final CompositeIdStore<Long, Chat> chatCache;
    private final CompositeIdStore<Long, ChatMessage> chatMessageCache;
    private final CompositeIdStore<Long, ChatUser> chatUserCache;

    private final CacheStore<Long, Down> downMemoryCache;
    private final CompositeIdStore<Long, Down> downCache;

    private final CompositeIdStore<Long, Entity> entityCache;
    private final CompositeIdStore<Long, User> userCache;
    private final CompositeIdStore<Long, DownType> downTypeCache;

    /**
     * Maps a chat id to the list of its chat user ids. load returns a map from each key to a list
     * of ids, which is the shape that mapGroupedValues expects.
     */
    final CompositeMultiValueStore<Long, Long> chatUserIdsByChatId;
    /**
     * Maps a chat id to the list of its chat message ids, with the same layering as
     * chatUserIdsByChatId.
     */
    final CompositeMultiValueStore<Long, Long> chatMessageIdsByChatId;
    /**
     * Maps a down id to the ids of the chats linked to it. getDowns reads it, and deleteChats and
     * deleteDowns both remove entries from it.
     */
    final CompositeMultiValueStore<Long, Long> chatIdsByDownId;
    /**
     * Every read and write in this class uses the single Ignored instance as the key, so this
     * store holds one list: the down ids shown in history.
     */
    private final CompositeMultiValueStore<Ignored, Long> downHistoryIds;

    /**
     * Each store has the same shape: an in-memory layer wrapping a composite of a local store and
     * a remote loader. Per-id loaders are wrapped in PartitionedStore, while the id-list loaders
     * for the multi-value stores are used as they are.
     */
    private DataRepository(Context context) {
        this.context = context;

        chatMemoryCache = new CacheStore<>(100);
        chatCache = new CompositeIdStore<>(
                chatMemoryCache,
                new CompositeIdStore<>(
                        new ChatStore(context),
                        new PartitionedStore<>(new ChatLoader(context), 100)));

        chatUserIdsByChatId = new CompositeMultiValueStore<>(
                new MultiValueCacheStore<Long, Long>(100),
                new CompositeMultiValueStore<>(
                        new ChatUserIdsStore(context),
                        new ChatUserIdsLoader(context)));

        chatMessageIdsByChatId = new CompositeMultiValueStore<>(
                new MultiValueCacheStore<Long, Long>(100),
                new CompositeMultiValueStore<>(
                        new ChatMessageIdsStore(context),
                        new ChatMessageIdsLoader(context)));

        chatMessageCache = new CompositeIdStore<>(
                new CacheStore<Long, ChatMessage>(500),
                new CompositeIdStore<>(
                        new ChatMessageStore(context),
                        new PartitionedStore<>(new ChatMessageLoader(context), 100)));

        chatUserCache = new CompositeIdStore<>(
                new CacheStore<Long, ChatUser>(200),
                new CompositeIdStore<>(
                        new ChatUserStore(context),
                        new PartitionedStore<>(new ChatUserLoader(context), 100)));

        downMemoryCache = new CacheStore<>(100);
        downCache = new CompositeIdStore<Long, Down>(
                downMemoryCache,
                new CompositeIdStore<>(
                        new DownStore(context),
                        new PartitionedStore<>(new DownLoader(context), 100)));

        chatIdsByDownId = new CompositeMultiValueStore<>(
                new MultiValueCacheStore<Long, Long>(100),
                new CompositeMultiValueStore<>(
                        new DownLinkStore(context),
                        new DownChatIdsLoader(context)));

        // Only the Ignored key is ever stored here, so this in-memory layer holds at most that one
        // list.
        downHistoryIds = new CompositeMultiValueStore<>(
                new MultiValueCacheStore<Ignored, Long>(1),
                new CompositeMultiValueStore<>(
                        new DownsHistoryStore(context),
                        new DownsHistoryLoader(context)));

        downTypeCache = new CompositeIdStore<>(
                new CacheStore<Long, DownType>(100),
                new CompositeIdStore<>(
                        new DownTypeStore(context),
                        new PartitionedStore<>(new DownTypeLoader(context), 100)));

        entityCache = new CompositeIdStore<>(
                new CacheStore<Long, Entity>(200),
                new CompositeIdStore<>(
                        new EntityStore(context),
                        new PartitionedStore<>(new EntityLoader(context), 100)));

        userCache = new CompositeIdStore<>(
                new CacheStore<Long, User>(200),
                new CompositeIdStore<>(
                        new UserStore(context),
                        new PartitionedStore<>(new UserLoader(context), 100)));
    }

    // Runs fetchUpdates in the background each time it is enqueued.
    private BackgroundTask updateRequester = new BackgroundTask() {
        @Override
        protected void doWork() throws InterruptedException, ExecutionException {
            fetchUpdates();
        }
    };

    /**
     * Returns the future from enqueue, so a caller can wait for the background fetchUpdates run or
     * attach a callback to it.
     */
    public ListenableFuture<Void> requestUpdates() {
        Logger.info(TAG, "COFFEEBAGEL -- Requesting updates");
        return updateRequester.enqueue();
    }

    /**
     * Blocks its thread on the network request and on every store future it queues. If any store
     * future fails, get throws before the token is saved, so the next run asks again from the old
     * token.
     */
    final void fetchUpdates() throws InterruptedException, ExecutionException {
        // A RequestFuture serves as both the success listener and the error listener, which is why
        // it is passed twice below.
        RequestFuture<UserApi.UpdatesResponse> future = RequestFuture.newFuture();
        Request<UserApi.UpdatesResponse> request =
                UserApi.constructGetUpdatesRequest(
                        AppStore.getInstance(context).get(AppStore.updateTokenKey),
                        future, future);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        UserApi.UpdatesResponse response = null;

        // A failed or interrupted request is only logged. response stays null, the rest of the
        // method is skipped, and the stored token is left unchanged.
        try {
            response = future.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.logError(e);
        }

        Logger.info(TAG, "COFFEEBAGEL -- Fetched updates: " + response);

        if (response != null) {
            // Each entry carries an update_type string and an id array whose field name depends on
            // that type, such as chat_ids or down_ids.
            List<JsonObject> updates = response.getUpdates();

            // Sets drop repeated ids. If two ChatUpdates entries both list chat 7, chat 7 is
            // loaded and posted once.
            Set<Long> chatCreateIds = Sets.newHashSet();
            Set<Long> chatDeleteIds = Sets.newHashSet();
            Set<Long> chatUpdateIds = Sets.newHashSet();

            Set<Long> chatUserCreateIds = Sets.newHashSet();
            Set<Long> chatUserDeleteIds = Sets.newHashSet();
            Set<Long> chatUserUpdateIds = Sets.newHashSet();

            Set<Long> chatMessageCreateIds = Sets.newHashSet();
            Set<Long> chatMessageUpdateIds = Sets.newHashSet();

            Set<Long> downCreateIds = Sets.newHashSet();
            Set<Long> downDeleteIds = Sets.newHashSet();
            Set<Long> downUpdateIds = Sets.newHashSet();

            Set<Long> downTypeUpdateIds = Sets.newHashSet();

            Set<Long> entityUpdateIds = Sets.newHashSet();

            Set<Long> userUpdateIds = Sets.newHashSet();

            // Once set, the reinit branch below ignores every id set gathered so far.
            boolean reinit = false;

            for (JsonObject update : updates) {
                // An entry without update_type makes get return null, so getAsString throws and
                // the run ends before the token is saved.
                String updateType = update.get("update_type").getAsString();

                if ("REINIT".equals(updateType)) {
                    // break also skips any entries that come after the REINIT entry in the same
                    // batch.
                    reinit = true;
                    break;
                }

                if ("ChatCreates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_ids")) {
                        chatCreateIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("ChatDeletes".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_ids")) {
                        chatDeleteIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("ChatUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_ids")) {
                        chatUpdateIds.add(id.getAsLong());
                    }
                    continue;
                }

                if ("ChatUserCreates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_user_ids")) {
                        chatUserCreateIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("ChatUserDeletes".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_user_ids")) {
                        chatUserDeleteIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("ChatUserUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_user_ids")) {
                        chatUserUpdateIds.add(id.getAsLong());
                    }
                    continue;
                }

                if ("ChatMessageCreates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_message_ids")) {
                        chatMessageCreateIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("ChatMessageUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("chat_message_ids")) {
                        chatMessageUpdateIds.add(id.getAsLong());
                    }
                    continue;
                }

                if ("DownCreates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("down_ids")) {
                        downCreateIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("DownDeletes".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("down_ids")) {
                        downDeleteIds.add(id.getAsLong());
                    }
                    continue;
                }
                if ("DownUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("down_ids")) {
                        downUpdateIds.add(id.getAsLong());
                    }
                    continue;
                }

                if ("DownTypeUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("down_type_ids")) {
                        downTypeUpdateIds.add(id.getAsLong());
                    }
                    continue;
                }

                if ("EntityUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("entity_ids")) {
                        entityUpdateIds.add(id.getAsLong());
                    }
                    continue;
                }

                // This is the last known type, so it needs no continue. Entries with any other
                // update_type fall through every check and are skipped.
                if ("UserUpdates".equals(updateType)) {
                    for (JsonElement id : update.getAsJsonArray("user_ids")) {
                        userUpdateIds.add(id.getAsLong());
                    }
                }
            }

            // Collects every pending store future so the final allAsList can wait for all of them
            // before the token is saved.
            List<ListenableFuture<?>> futures = Lists.newArrayList();
            if (reinit) {
                Logger.info(TAG, "COFFEEBAGEL -- Handling reinit");
                // All eleven composite stores are cleared, including the two multi-value id maps
                // and the downs history list.
                chatCache.clear();
                chatIdsByDownId.clear();
                chatMessageCache.clear();
                chatUserIdsByChatId.clear();
                chatUserCache.clear();
                chatMessageIdsByChatId.clear();
                downCache.clear();
                downHistoryIds.clear();
                downTypeCache.clear();
                entityCache.clear();
                userCache.clear();
                // Refills the downs from the history list. Each hydrated down is then posted as
                // its own event, and the future is queued so the token waits for it.
                ListenableFuture<List<HydratedDown>> hydratedDownsFuture =
                        loadAllDowns();
                postIterableEvents(hydratedDownsFuture);
                futures.add(hydratedDownsFuture);
            } else {
                Logger.info(TAG, "COFFEEBAGEL -- Handling updates");
                // Deletes finish before creates and updates start, so a load cannot bring back a
                // row that a delete of the same batch removes.
                if (!chatDeleteIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Deleting chats: " +
                            chatDeleteIds);
                    futures.add(deleteChats(chatDeleteIds));
                }
                if (!chatUserDeleteIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Deleting Chat Users: " +
                            chatUserDeleteIds);
                    futures.add(deleteChatUsers(chatUserDeleteIds));
                }
                if (!downDeleteIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Deleting downs: " +
                            downDeleteIds);
                    futures.add(deleteDowns(downDeleteIds));
                }
                // Only the delete futures are in the list at this point. A failed delete throws
                // here, so no create or update starts. These delete futures stay in the list and
                // are checked again at the end, where they are already done.
                Futures.allAsList(futures).get();
                if (!chatCreateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Creating Chats: " +
                            chatCreateIds);
                    ListenableFuture<Map<Long, Chat>> chatsFuture =
                            chatCache.loadFrom(chatCreateIds, true);
                    // chatsFuture is rebound so it still yields the loaded chats, but only after
                    // the ChatDownIndexer future has finished. Everything chained after it
                    // therefore runs after indexing.
                    chatsFuture = afterCompletion(chatsFuture, Futures.transformAsync(chatsFuture, new ChatDownIndexer(this)));
                    futures.add(chatsFuture);
                    // Hydrates the new chats through getChats. The hydrated values are used only
                    // to know when hydration is done; they are not posted.
                    ListenableFuture<Map<Long, HydratedChat>> chatsCompletion =
                            Futures.transformAsync(chatsFuture, new AsyncFunction<Map<Long, Chat>,
                                    Map<Long, HydratedChat>>() {
                                @Override
                                public ListenableFuture<Map<Long, HydratedChat>> apply(
                                        Map<Long, Chat> chats) {
                                    return getChats(chats.keySet());
                                }
                            });
                    futures.add(chatsCompletion);
                    // Resolves to the plain Chat map once hydration is done, so the events carry
                    // Chat objects, not HydratedChat objects.
                    ListenableFuture<Map<Long, Chat>> completedChatsFuture =
                            afterCompletion(chatsFuture, chatsCompletion);
                    postMapEvents(completedChatsFuture);
                }
                if (!chatUserCreateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Creating Chat Users: " +
                            chatUserCreateIds);
                    ListenableFuture<Map<Long, ChatUser>> chatUsersFuture
                            = chatUserCache.loadFrom(chatUserCreateIds, true);
                    // Same pattern as for chats: ChatUserIndexer must finish, then getChatUsers
                    // hydrates the new users, and only then are the plain ChatUser values posted.
                    chatUsersFuture = afterCompletion(chatUsersFuture, Futures.transformAsync(chatUsersFuture, new ChatUserIndexer(this)));
                    futures.add(chatUsersFuture);
                    ListenableFuture<Map<Long, HydratedChatUser>> chatUsersCompletion =
                            Futures.transformAsync(chatUsersFuture,
                                    new AsyncFunction<Map<Long, ChatUser>,
                                            Map<Long, HydratedChatUser>>() {
                                        @Override
                                        public ListenableFuture<Map<Long, HydratedChatUser>> apply(
                                                Map<Long, ChatUser> input) {
                                            return getChatUsers(input.keySet());
                                        }
                                    });
                    futures.add(chatUsersCompletion);
                    ListenableFuture<Map<Long, ChatUser>> completedChatUsersFuture =
                            afterCompletion(chatUsersFuture, chatUsersCompletion);
                    postMapEvents(completedChatUsersFuture);
                }
                if (!chatMessageCreateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Creating Chat Messages: " +
                            chatMessageCreateIds);
                    ListenableFuture<Map<Long, ChatMessage>> messagesFuture =
                            chatMessageCache.loadFrom(chatMessageCreateIds, true);
                    // Same pattern again: ChatMessageIndexer must finish before getChatMessages
                    // runs and before the plain ChatMessage values are posted.
                    messagesFuture = afterCompletion(messagesFuture, Futures.transformAsync(messagesFuture, new ChatMessageIndexer(this)));
                    futures.add(messagesFuture);
                    ListenableFuture<Map<Long, HydratedChatMessage>> messagesCompletion =
                            Futures.transformAsync(messagesFuture,
                                    new AsyncFunction<Map<Long, ChatMessage>,
                                            Map<Long, HydratedChatMessage>>() {
                                        @Override
                                        public ListenableFuture<Map<Long, HydratedChatMessage>> apply(
                                                Map<Long, ChatMessage> input) {
                                            return getChatMessages(input.keySet());
                                        }
                                    });
                    futures.add(messagesCompletion);
                    ListenableFuture<Map<Long, ChatMessage>> completedMessagesFuture =
                            afterCompletion(messagesFuture, messagesCompletion);
                    postMapEvents(completedMessagesFuture);
                }
                if (!downCreateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Creating Downs: " +
                            downCreateIds);
                    // For new downs, events wait until their ids are appended under the Ignored key
                    // of downHistoryIds, not until they are hydrated.
                    ListenableFuture<Map<Long, Down>> downsFuture =
                            downCache.loadFrom(downCreateIds, true);
                    // The load and the append start independently, so the ids are appended to the
                    // history whether or not the downs themselves arrive.
                    ListenableFuture<Void> downsCompletion = downHistoryIds.append(
                            ImmutableMap.of(Ignored.getInstance(), downCreateIds));
                    futures.add(downsFuture);
                    futures.add(downsCompletion);
                    ListenableFuture<Map<Long, Down>> completedDownsFuture =
                            afterCompletion(downsFuture, downsCompletion);
                    postMapEvents(completedDownsFuture);
                }

                if (!chatUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Chats: " +
                            chatUpdateIds);
                    // Update branches use loadMissing and post the raw models as soon as each load
                    // resolves. There is no indexing or hydration step, and no update branch waits
                    // on another.
                    ListenableFuture<Map<Long, Chat>> chatsFuture =
                            chatCache.loadMissing(chatUpdateIds);
                    futures.add(chatsFuture);
                    postMapEvents(chatsFuture);
                }
                if (!chatUserUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Chat Users: " +
                            chatUserUpdateIds);
                    ListenableFuture<Map<Long, ChatUser>> chatUsersFuture =
                            chatUserCache.loadMissing(chatUserUpdateIds);
                    futures.add(chatUsersFuture);
                    postMapEvents(chatUsersFuture);
                }
                if (!chatMessageUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Chat Messages: " +
                            chatMessageUpdateIds);
                    ListenableFuture<Map<Long, ChatMessage>> messagesFuture =
                            chatMessageCache.loadMissing(chatMessageUpdateIds);
                    futures.add(messagesFuture);
                    postMapEvents(messagesFuture);
                }
                if (!downUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Downs: " +
                            downUpdateIds);
                    ListenableFuture<Map<Long, Down>> downsFuture =
                            downCache.loadMissing(downUpdateIds);
                    futures.add(downsFuture);
                    postMapEvents(downsFuture);
                }
                if (!downTypeUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Down Types: " +
                            downTypeUpdateIds);
                    ListenableFuture<Map<Long, DownType>> downTypesFuture =
                            downTypeCache.loadMissing(downTypeUpdateIds);
                    futures.add(downTypesFuture);
                    postMapEvents(downTypesFuture);
                }
                if (!entityUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Entities: " +
                            entityUpdateIds);
                    ListenableFuture<Map<Long, Entity>> entitiesFuture =
                            entityCache.loadMissing(entityUpdateIds);
                    futures.add(entitiesFuture);
                    postMapEvents(entitiesFuture);
                }
                if (!userUpdateIds.isEmpty()) {
                    Logger.info(TAG, "COFFEEBAGEL -- Updating Users: " +
                            userUpdateIds);
                    ListenableFuture<Map<Long, User>> usersFuture =
                            userCache.loadMissing(userUpdateIds);
                    futures.add(usersFuture);
                    postMapEvents(usersFuture);
                }
            }

            // In the reinit branch this list holds just the loadAllDowns future. A batch with no
            // known entries leaves it empty, and the token is then saved straight away.
            if (!futures.isEmpty()) {
                Futures.allAsList(futures).get();
            }

            Logger.info(TAG, "COFFEEBAGEL -- Updating token");
            // Reached only when every queued future has succeeded, so a partly applied batch is
            // fetched again next time.
            AppStore.getInstance(context).put(AppStore.updateTokenKey, response.getToken());
        }
    }

    /**
     * Turns a map future into one value through Map.get. For example, getChat(5) resolves to null
     * when chat 5 is not in the loaded map.
     */
    private static <K, V> ListenableFuture<V> lookupValue(final K key,
                                                          ListenableFuture<Map<K, V>> mapFuture) {
        return Futures.transform(mapFuture, new Function<Map<K, V>, V>() {
            @Override
            public V apply(Map<K, V> input) {
                return input.get(key);
            }
        });
    }

    /**
     * Blocks until the future completes. On interruption or failure it logs the error and returns
     * null rather than throwing. When called inside a transform that follows allAsList, the future
     * is already done, so it does not wait.
     */
    static <T> T await(ListenableFuture<T> future) {
        T result = null;
        try {
            result = future.get();
        }  catch (InterruptedException | ExecutionException e) {
            Logger.logError(e);
        }
        return result;
    }

    // Resolves to the first future once the second one has completed.
    private static <T> ListenableFuture<T> afterCompletion(
            final ListenableFuture<T> first, ListenableFuture<?> second) {
        // If second fails, the result fails with second's error even when first succeeded. If
        // second succeeds, the result mirrors first, including first's failure. The value of
        // second is thrown away.
        return Futures.transformAsync(second, new AsyncFunction<Object, T>() {
            @Override
            public ListenableFuture<T> apply(Object input) {
                return first;
            }
        });
    }

    /**
     * Each value of the map is posted on ThreadHelper.executor. A failure is only logged here;
     * fetchUpdates notices it separately through its futures list.
     */
    private static <K, V> void postMapEvents(ListenableFuture<Map<K, V>> future) {
        Futures.addCallback(future, new FutureCallback<Map<K, V>>() {
            @Override
            public void onSuccess(Map<K, V> result) {
                postMapValues(result);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logError(t);
            }
        }, ThreadHelper.executor);
    }

    /**
     * Posts each element of the resolved list on ThreadHelper.executor, or logs the failure.
     */
    private static <V> void postIterableEvents(ListenableFuture<? extends Iterable<V>> future) {
        Futures.addCallback(future, new FutureCallback<Iterable<V>>() {
            @Override
            public void onSuccess(Iterable<V> result) {
                postEvents(result);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logError(t);
            }
        }, ThreadHelper.executor);
    }

    /**
     * Keys are dropped, and values are posted in the map's own iteration order.
     */
    static <K, V> void postMapValues(Map<K, V> result) {
        postEvents(result.values());
    }

    /**
     * Each element is posted as a separate event on the default EventBus, which delivers it to
     * subscribers of that element's type.
     */
    static <V> void postEvents(Iterable<V> result) {
        for (V object : result) {
            EventBus.getDefault().post(object);
        }
    }

    // Loads the values for all grouped ids and regroups them under their keys.
    private static <K, I, V> ListenableFuture<Map<K, List<V>>> mapGroupedValues(
            ListenableFuture<Map<K, List<I>>> future,
            final AsyncFunction<Collection<I>, Map<I, V>> function) {
        // Example: the grouped ids {1: [10, 11], 2: [11]} lead to a single load of {10, 11}. That
        // result is then regrouped as {1: [v10, v11], 2: [v11]}.
        return zipGroupedValues(future, Futures.transformAsync(future,
                new AsyncFunction<Map<K, List<I>>, Map<I, V>>() {
                    @Override
                    public ListenableFuture<Map<I, V>> apply(Map<K, List<I>> input) throws Exception {
                        // A set means an id shared by several keys is loaded only once.
                        Set<I> ids = Sets.newHashSet();
                        for (List<I> group : input.values()) {
                            ids.addAll(group);
                        }
                        return function.apply(ids);
                    }
                }));
    }

    private static <K, I, V> ListenableFuture<Map<K, List<V>>> zipGroupedValues(
            final ListenableFuture<Map<K, List<I>>> first,
            final ListenableFuture<Map<I, V>> second) {
        // allAsList fails if either input fails, and then the function is not run, so await inside
        // it never sees a failed future. Regrouping runs on ThreadHelper.executor.
        return Futures.transform(Futures.allAsList(first, second),
                new Function<Object, Map<K, List<V>>>() {
                    @Override
                    public Map<K, List<V>> apply(Object input) {
                        return groupValues(await(first), await(second));
                    }
                }, ThreadHelper.executor);
    }

    // Replaces each key's ids with the values looked up for them.
    static <K, I, V> Map<K, List<V>> groupValues(Map<K, List<I>> valueMap,
                                                         final Map<I, V> lookupMap) {
        // An id missing from lookupMap becomes a null entry, so each list keeps the same length
        // and order as its id list.
        final Function<I, V> lookupFunction = new Function<I, V>() {
            @Override
            public V apply(I input) {
                return lookupMap.get(input);
            }
        };
        // Maps.transformValues returns a lazy view. Every get on it rebuilds that key's list from
        // lookupMap rather than returning a stored copy.
        return Maps.transformValues(valueMap, new Function<List<I>, List<V>>() {
            @Override
            public List<V> apply(List<I> input) {
                List<V> values = new ArrayList<>();
                for (I item : input) {
                    values.add(lookupFunction.apply(item));
                }
                return values;
            }
        });
    }

    /**
     * Loads a single chat through getChats. The future yields null when the chat is not found.
     */
    public ListenableFuture<HydratedChat> getChat(long chatId) {
        return lookupValue(chatId, getChats(Lists.newArrayList(chatId)));
    }

    public ListenableFuture<Map<Long, HydratedChat>> getChats(Collection<Long> chatIds) {
        // All three loads start at once and run in parallel. The two multi-value loads each
        // hydrate their own ids through getChatUsers and getChatMessages.
        final ListenableFuture<Map<Long, Chat>> chatsFuture = chatCache.load(chatIds);
        final ListenableFuture<Map<Long, List<HydratedChatUser>>> chatUsersFuture =
                mapGroupedValues(chatUserIdsByChatId.load(chatIds),
                        new AsyncFunction<Collection<Long>, Map<Long, HydratedChatUser>>() {
                            @Override
                            public ListenableFuture<Map<Long, HydratedChatUser>> apply(Collection<Long> input) {
                                return getChatUsers(input);
                            }
                        });
        final ListenableFuture<Map<Long, List<HydratedChatMessage>>> messagesFuture =
                mapGroupedValues(chatMessageIdsByChatId.load(chatIds),
                        new AsyncFunction<Collection<Long>, Map<Long, HydratedChatMessage>>() {
                            @Override
                            public ListenableFuture<Map<Long, HydratedChatMessage>> apply(Collection<Long> input) {
                                return getChatMessages(input);
                            }
                        });

        return Futures.transform(
                Futures.allAsList(chatsFuture, messagesFuture, chatUsersFuture),
                new Function<Object, Map<Long, HydratedChat>>() {
                    @Override
                    public Map<Long, HydratedChat> apply(Object input) {
                        // These futures have all completed by now, so await returns straight away.
                        Map<Long, Chat> chats = await(chatsFuture);
                        Map<Long, List<HydratedChatMessage>> messages = await(messagesFuture);
                        Map<Long, List<HydratedChatUser>> users = await(chatUsersFuture);
                        Map<Long, HydratedChat> result = new HashMap<>();
                        // Only chats that chatCache returned appear in the result. A chat with no
                        // entry in the user or message id maps gets null for that list.
                        for (Map.Entry<Long, Chat> entry : chats.entrySet()) {
                            result.put(entry.getKey(), new HydratedChat(entry.getValue(),
                                    users.get(entry.getKey()), messages.get(entry.getKey())));
                        }
                        return result;
                    }
                }, ThreadHelper.executor);
    }

    /**
     * The chat ids are passed to removeValues on chatIdsByDownId, but to remove on the user and
     * message id maps. The stage function only discards the combined list so callers see Void.
     */
    public ListenableFuture<Void> deleteChats(Collection<Long> chatIds) {
        Function<Object, Void> stage = new Function<Object, Void>() {
            @Override
            public Void apply(Object input) {
                return null;
            }
        };
        // The four removals start together in no fixed order. The combined future fails if any one
        // of them fails.
        ListenableFuture<List<Object>> previousFuture = Futures.allAsList(
                chatCache.remove(chatIds), chatIdsByDownId.removeValues(chatIds),
                chatUserIdsByChatId.remove(chatIds), chatMessageIdsByChatId.remove(chatIds));
        return Futures.transform(
                previousFuture,
                stage);
    }

    public ListenableFuture<Map<Long, HydratedChatMessage>> getChatMessages(Collection<Long> ids) {
        // Loads the raw messages first, then hands the map to ChatMessageHydrator on
        // ThreadHelper.executor. The hydrator is given this repository.
        return Futures.transformAsync(chatMessageCache.load(ids),
                new ChatMessageHydrator(this), ThreadHelper.executor);
    }

    public ListenableFuture<Map<Long, HydratedChatUser>> getChatUsers(Collection<Long> ids) {
        // Same two steps as getChatMessages, but using chatUserCache and ChatUserHydrator.
        return Futures.transformAsync(chatUserCache.load(ids),
                new ChatUserHydrator(this), ThreadHelper.executor);
    }

    public ListenableFuture<Void> updateChatUsers(final Collection<ChatUser> users) {
        // The given objects are posted as events only after the save succeeds. They are the
        // caller's instances, not values read back from the store.
        ListenableFuture<Void> result = chatUserCache.saveValues(users);
        Futures.addCallback(
                result,
                new FutureCallback<Void>() {
                    @Override
                    public void onSuccess(Void input) {
                        postEvents(users);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.logError(t);
                    }
                });
        return result;
    }

    /**
     * completion only turns the combined result into Void. The ids are removed from chatUserCache
     * and passed to removeValues on chatUserIdsByChatId.
     */
    public ListenableFuture<Void> deleteChatUsers(Collection<Long> ids) {
        Function<Object, Void> completion = new Function<Object, Void>() {
            @Override
            public Void apply(Object input) {
                return null;
            }
        };
        // Both removals start at once, and the combined future fails if either one fails.
        ListenableFuture<List<Object>> previousFuture =
                Futures.allAsList(chatUserCache.remove(ids), chatUserIdsByChatId.removeValues(ids));
        return Futures.transform(previousFuture, completion);
    }

    public ListenableFuture<HydratedDown> getDown(long downId) {
        // Same approach as getChat: a one-element list, then a lookup that yields null for an
        // unknown id.
        return lookupValue(downId, getDowns(Lists.newArrayList(downId)));
    }

    /**
     * Only downsFuture drives this chain. DownHydrator then loads the downs' users and waits for
     * them and for chatsFuture before it builds the hydrated downs.
     */
    public ListenableFuture<Map<Long, HydratedDown>> getDowns(final List<Long> downIds) {
        final ListenableFuture<Map<Long, Down>> downsFuture = downCache.load(downIds);
        // Starts at the same time as the down load. Example: {4: [20, 21]} in chatIdsByDownId
        // becomes {4: [hydrated chat 20, hydrated chat 21]}.
        final ListenableFuture<Map<Long, List<HydratedChat>>> chatsFuture =
                mapGroupedValues(chatIdsByDownId.load(downIds),
                        new AsyncFunction<Collection<Long>, Map<Long, HydratedChat>>() {
                            @Override
                            public ListenableFuture<Map<Long, HydratedChat>> apply(Collection<Long> input) {
                                return getChats(input);
                            }
                        });

        return Futures.transformAsync(downsFuture, new DownHydrator(this, chatsFuture),
                ThreadHelper.executor);
    }

    public ListenableFuture<Void> updateDowns(Collection<Down> downs) {
        // Saves only. Unlike updateChatUsers, it posts no events.
        return downCache.saveValues(downs);
    }

    /**
     * Each id is removed from downCache, passed to removeValues on downHistoryIds, and passed
     * to remove on chatIdsByDownId. The combined result is discarded so callers see Void.
     */
    public ListenableFuture<Void> deleteDowns(Collection<Long> ids) {
        Function<Object, Void> completion =
                new Function<Object, Void>() {
                    @Override
                    public Void apply(Object input) {
                        return null;
                    }
                };
        // The three removals start together, and any one failing fails the returned future.
        ListenableFuture<List<Object>> previousFuture = Futures.allAsList(
                downCache.remove(ids),
                downHistoryIds.removeValues(ids),
                chatIdsByDownId.remove(ids));
        return Futures.transform(previousFuture, completion);
    }

    /**
     * The down ids stored under the single Ignored key are all hydrated together through getDowns
     * and sorted by recency; downs that could not be loaded are left out.
     */
    public ListenableFuture<List<HydratedDown>> loadAllDowns() {
        final Ignored ignored = Ignored.getInstance();
        // No executor is given, so DownsLoader runs as a direct step after the history ids load,
        // on the thread that completes it.
        return Futures.transformAsync(
                downHistoryIds.load(Lists.newArrayList(ignored)), new DownsLoader(this));
    }

    /**
     * Blocks the calling thread. It returns null instead of throwing when the load fails or the
     * thread is interrupted.
     */
    public Map<Long, DownType> getDownTypes(Collection<Long> ids) {
        return await(loadDownTypes(ids));
    }

    public ListenableFuture<Map<Long, DownType>> loadDownTypes(Collection<Long> ids) {
        // Returns raw DownType models with no hydration and posts no events. loadEntities and
        // loadUsers below work the same way for their stores.
        return downTypeCache.load(ids);
    }

    public ListenableFuture<Map<Long, Entity>> loadEntities(Collection<Long> ids) {
        return entityCache.load(ids);
    }

    public ListenableFuture<Map<Long, User>> loadUsers(Collection<Long> ids) {
        return userCache.load(ids);
    }
}
