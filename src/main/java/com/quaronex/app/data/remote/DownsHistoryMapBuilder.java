/*
 * Wraps the downs history list returned by a pending remote request in a one-entry map keyed by
 * Ignored.getInstance(). DownsHistoryLoader creates it with the request's RequestFuture and
 * submits it, and call delegates to buildMap, which blocks on the future.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.util.Ignored;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} holding the {@link java.util.List} of
 * {@link com.quaronex.app.data.models.Down} ids of the downs history, loaded from remote storage.
 *
 */
class DownsHistoryMapBuilder implements Callable<Map<Ignored, List<Long>>> {

    final DownsHistoryLoader loader;
    /**
     * Completed by the history request that DownsHistoryLoader queued.
     */
    final RequestFuture<List<Long>> future;


    /**
     * Instantiates a new {@code DownsHistoryMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.DownsHistoryLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code Down} ids.
     */
    DownsHistoryMapBuilder(DownsHistoryLoader loader, RequestFuture<List<Long>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Ignored, List<Long>> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} of {@link java.lang.Long}s, using as single key the {@link com.quaronex.app.util.Ignored#getInstance()}.
     *
     * @return the map containing a single mapping between the ignored key identifier and the {@link java.util.List} of {@code Down} ids loaded.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Ignored, List<Long>> buildMap() throws InterruptedException, ExecutionException {
        // Blocks with no timeout until the response arrives; a request error is thrown as the
        // declared ExecutionException.
        List<Long> ids = future.get();
        Map<Ignored, List<Long>> map = Maps.newHashMap();
        // The map always holds exactly this one entry, even for an empty history, and the list is
        // stored as received: a response [5, 9] gives {Ignored.getInstance() -> [5, 9]}.
        map.put(Ignored.getInstance(), ids);

        return map;
    }

}
