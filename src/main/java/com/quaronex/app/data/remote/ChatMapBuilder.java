/*
 * Turns the chat list from a pending remote request into a map keyed by chat id. ChatLoader
 * creates it with the request's RequestFuture and submits it, and call simply delegates to
 * buildMap, which blocks on that future.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.WebChat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link Callable} which constructs a {@link java.util.Map} of {@code Chat}s mapped by their associated ids.
 *
 */
class ChatMapBuilder implements Callable<Map<Long, Chat>> {

    final ChatLoader loader;
    /**
     * Completed by the Volley request that ChatLoader queued with this same future as its
     * listeners.
     */
    final RequestFuture<List<WebChat>> future;


    /**
     * Instantiates a new {@code ChatMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.ChatLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code WebChat}s.
     */
    ChatMapBuilder(ChatLoader loader, RequestFuture<List<WebChat>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, Chat> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and loaded {@code Chat}s.
     *
     * @return the map of {@code Chat}s mapped by their ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, Chat> buildMap() throws InterruptedException, ExecutionException {
        // Waits without a timeout until the response arrives; a failed request surfaces here as
        // the declared ExecutionException.
        List<WebChat> items = future.get();
        Map<Long, Chat> map = Maps.newHashMap();

        // WebChat items are iterated as their Chat supertype, so the map values are the WebChat
        // instances themselves.
        for (Chat c : items) {
            // A later item with the same id replaces an earlier one: ids 3, 7, 3 give two entries,
            // keeping the second 3. Requested ids absent from the response get no entry, and an
            // empty response gives an empty map.
            map.put(c.getId(), c);
        }

        return map;
    }

}
