/*
 * Indexes the downs returned by a pending remote request by their ids. DownLoader constructs it
 * with the request's RequestFuture and submits it, and call delegates to buildMap, which blocks on
 * that future and fills a new HashMap.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.WebDown;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code Down}s mapped by their associated ids.
 *
 */
class DownMapBuilder implements Callable<Map<Long, Down>> {

    final DownLoader loader;
    /**
     * Completed by the downs request that DownLoader queued with this future as its listeners.
     */
    final RequestFuture<List<WebDown>> future;


    /**
     * Instantiates a new {@code DownMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.DownLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code WebDown}s.
     */
    DownMapBuilder(DownLoader loader, RequestFuture<List<WebDown>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, Down> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and loaded {@code Down}s.
     *
     * @return the map of {@code Down}s mapped by their ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, Down> buildMap() throws InterruptedException, ExecutionException {
        // Blocks with no timeout until the response arrives; a request error is thrown as the
        // declared ExecutionException.
        List<WebDown> items = future.get();
        Map<Long, Down> map = Maps.newHashMap();

        // WebDown items go into a map of Down values, so the stored values are the WebDown
        // instances themselves; an empty response yields an empty map.
        for (WebDown d : items) {
            // A later down with the same id overwrites an earlier one: ids 5, 8, 5 give two
            // entries, keeping the second 5. Requested ids that are not returned get no entry.
            map.put(d.getId(), d);
        }

        return map;
    }

}
