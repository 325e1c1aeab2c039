/*
 * Converts the chats returned by a pending remote request into a map from chat id to the ids of
 * that chat's users. ChatUserIdsLoader creates it with the request's RequestFuture and submits it,
 * and call delegates to buildMap, which blocks on the future and reads getChatUserIds from each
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
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code ChatUser} ids by their associated {@code Chat} ids.
 *
 */
class ChatUserIdsMapBuilder implements Callable<Map<Long, List<Long>>> {

    final ChatUserIdsLoader loader;
    /**
     * Completed by the chats request that ChatUserIdsLoader queued.
     */
    final RequestFuture<List<WebChat>> future;


    /**
     * Instantiates a new {@code ChatUserIdsMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.ChatUserIdsLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code WebChat}s.
     */
    ChatUserIdsMapBuilder(ChatUserIdsLoader loader, RequestFuture<List<WebChat>> future) {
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
     * Builds the literal {@code Map} containing the association between integer ids and the ids of the {@code ChatUser}s associated to the {@code Chat}.
     *
     * @return the map of {@code ChatUser} ids mapped by the id of their associated {@code Chat}.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, List<Long>> buildMap() throws InterruptedException, ExecutionException {
        // Waits with no timeout for the response; a failed request is thrown as the declared
        // ExecutionException.
        List<WebChat> items = future.get();
        Map<Long, List<Long>> map = Maps.newHashMap();

        for (WebChat c : items) {
            // The list from getChatUserIds is stored as returned, so chat 2 with users 5 and 8
            // gives 2 -> [5, 8]. A repeated chat id keeps the last list, and chat ids not in the
            // response get no entry.
            map.put(c.getId(), c.getChatUserIds());
        }

        return map;
    }

}
