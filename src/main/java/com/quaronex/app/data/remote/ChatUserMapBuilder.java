/*
 * Indexes the chat users returned by a pending remote request by their ids. ChatUserLoader builds
 * it with the request's RequestFuture and submits it, and call delegates to buildMap, which blocks
 * on that future and fills a new HashMap.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.ChatUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code ChatUser}s mapped by their associated ids.
 *
 */
class ChatUserMapBuilder implements Callable<Map<Long, ChatUser>> {

    final ChatUserLoader loader;
    /**
     * Completed by the users request that ChatUserLoader queued with this future as its listeners.
     */
    final RequestFuture<List<ChatUser>> future;


    /**
     * Instantiates a new {@code ChatUserMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.ChatUserLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code ChatUsers}s.
     */
    ChatUserMapBuilder(ChatUserLoader loader, RequestFuture<List<ChatUser>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, ChatUser> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and loaded {@code ChatUser}s.
     *
     * @return the map of {@code ChatUser}s mapped by their ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, ChatUser> buildMap() throws InterruptedException, ExecutionException {
        // Blocks without a timeout until the request completes; a request error is thrown here as
        // the declared ExecutionException.
        List<ChatUser> items = future.get();
        Map<Long, ChatUser> map = Maps.newHashMap();

        // Users from the response are stored as they are; an empty response yields an empty map.
        for (ChatUser c : items) {
            // A later user with the same id replaces an earlier one: ids 1, 4, 1 give two entries,
            // keeping the second 1. Requested ids missing from the response simply get no entry.
            map.put(c.getId(), c);
        }

        return map;
    }

}
