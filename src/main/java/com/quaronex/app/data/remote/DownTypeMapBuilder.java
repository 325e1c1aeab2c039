/*
 * Indexes the down types returned by a pending remote request by their ids. DownTypeLoader creates
 * it with the request's RequestFuture and submits it, and call delegates to buildMap, which blocks
 * on that future and builds a fresh HashMap.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.DownType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code DownType}s mapped by their associated ids.
 *
 */
class DownTypeMapBuilder implements Callable<Map<Long, DownType>> {

    final DownTypeLoader loader;
    /**
     * Completed by the down types request that DownTypeLoader queued.
     */
    final RequestFuture<List<DownType>> future;


    /**
     * Instantiates a new {@code DownTypeMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.DownTypeLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code DownTypes}s.
     */
    DownTypeMapBuilder(DownTypeLoader loader, RequestFuture<List<DownType>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, DownType> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and loaded {@code DownType}s.
     *
     * @return the map of {@code DownType}s mapped by their ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, DownType> buildMap() throws InterruptedException, ExecutionException {
        // Waits with no timeout until the request completes; a request error is thrown here as the
        // declared ExecutionException.
        List<DownType> items = future.get();
        Map<Long, DownType> map = Maps.newHashMap();

        // Types from the response are stored as they are; an empty response yields an empty map.
        for (DownType t : items) {
            // A later type with the same id replaces an earlier one: ids 2, 3, 2 give two entries,
            // keeping the second 2. Requested ids missing from the response get no entry.
            map.put(t.getId(), t);
        }

        return map;
    }

}
