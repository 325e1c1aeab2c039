/*
 * Indexes the chat messages returned by a pending remote request by their ids. ChatMessageLoader
 * constructs it with the request's RequestFuture and submits it, and call delegates to buildMap,
 * which blocks on that future and fills a fresh HashMap.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.ChatMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code ChatMessage}s mapped by their associated ids.
 *
 */
class ChatMessageMapBuilder implements Callable<Map<Long, ChatMessage>> {

    final ChatMessageLoader loader;
    /**
     * Completed by the messages request that ChatMessageLoader queued with this future as its
     * listeners.
     */
    final RequestFuture<List<ChatMessage>> future;


    /**
     * Instantiates a new {@code ChatMessageMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.ChatMessageLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code ChatMessages}s.
     */
    ChatMessageMapBuilder(ChatMessageLoader loader, RequestFuture<List<ChatMessage>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, ChatMessage> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and loaded {@code ChatMessage}s.
     *
     * @return the map of {@code ChatMessage}s mapped by their ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, ChatMessage> buildMap() throws InterruptedException, ExecutionException {
        // Blocks without a timeout until the request completes; a request error is thrown here as
        // the declared ExecutionException.
        List<ChatMessage> items = future.get();
        Map<Long, ChatMessage> map = Maps.newHashMap();

        // The messages from the response are stored as they are; an empty response yields an empty
        // map.
        for (ChatMessage m : items) {
            // A later message with the same id overwrites an earlier one: ids 12, 15, 12 give two
            // entries, keeping the second 12. Requested ids the server did not return are simply
            // absent.
            map.put(m.getId(), m);
        }

        return map;
    }

}
