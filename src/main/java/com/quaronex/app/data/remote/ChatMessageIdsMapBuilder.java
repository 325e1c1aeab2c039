/*
 * Converts the chats returned by a pending remote request into a map from chat id to that chat's
 * message id list. ChatMessageIdsLoader builds it with the request's RequestFuture and submits it,
 * and call delegates to buildMap, which blocks on the future and reads getMessagesIds from each
 * chat.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.WebChat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code ChatMessage} ids
 * by their associated {@code Chat} ids.
 *
 */
class ChatMessageIdsMapBuilder implements Callable<Map<Long, List<Long>>> {

    final ChatMessageIdsLoader loader;
    /**
     * Completed by the chats request that ChatMessageIdsLoader queued.
     */
    final RequestFuture<List<WebChat>> future;


    /**
     * Instantiates a new {@code ChatMessageIdsMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.ChatMessageIdsLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code WebChat}s.
     */
    ChatMessageIdsMapBuilder(ChatMessageIdsLoader loader, RequestFuture<List<WebChat>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, List<Long>> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and the ids of the associated {@code ChatMessage}s.
     *
     * @return the map of {@code ChatMessage} ids mapped by the id of their associated {@code Chat}.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, List<Long>> buildMap() throws InterruptedException, ExecutionException {
        // Waits with no timeout; a failed request surfaces as the declared ExecutionException.
        List<WebChat> items = future.get();
        Map<Long, List<Long>> map = Maps.newHashMap();

        for (WebChat c : items) {
            // Each list is stored exactly as getMessagesIds returns it, so chat 4 with messages 10
            // and 11 gives 4 -> [10, 11]. A repeated chat id keeps the last list, and unreturned
            // chat ids get no entry.
            map.put(c.getId(), c.getMessagesIds());
        }

        return map;
    }

}
