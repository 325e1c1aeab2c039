/*
 * Indexes the entities returned by a pending remote request by their ids. EntityLoader constructs
 * it with the request's RequestFuture and submits it, and call delegates to buildMap, which blocks
 * on that future and fills a new HashMap.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.Entity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of {@code Entity}s mapped by their associated ids.
 *
 */
class EntityMapBuilder implements Callable<Map<Long, Entity>> {

    final EntityLoader loader;
    /**
     * Completed by the entities request that EntityLoader queued with this future as its
     * listeners.
     */
    final RequestFuture<List<Entity>> future;


    /**
     * Instantiates a new {@code EntityMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.EntityLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code Entities}s.
     */
    EntityMapBuilder(EntityLoader loader, RequestFuture<List<Entity>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, Entity> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between integer ids and loaded {@code Entity}s.
     *
     * @return the map of {@code Entity}s mapped by their ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, Entity> buildMap() throws InterruptedException, ExecutionException {
        // Waits without a timeout for the response; a request error is thrown here as the declared
        // ExecutionException.
        List<Entity> items = future.get();
        Map<Long, Entity> map = Maps.newHashMap();

        for (Entity e : items) {
            // A later entity with the same id overwrites an earlier one: ids 4, 6, 4 give two
            // entries, keeping the second 4. An empty response gives an empty map, and ids that
            // are not returned get no entry.
            map.put(e.getId(), e);
        }

        return map;
    }

}
