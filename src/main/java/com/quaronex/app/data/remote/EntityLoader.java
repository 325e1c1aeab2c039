/*
 * Loads entities by id from the remote API in one batched request and exposes them as a future map
 * keyed by entity id. load queues a Volley request backed by a RequestFuture and hands an
 * EntityMapBuilder for that future to ThreadHelper.submit; the builder waits for the list and
 * indexes it. save and remove send nothing and return completed futures.
 */
package com.quaronex.app.data.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Futures;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.base.KeyValueStore;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

/**
 * {@code KeyValueStore} which loads {@link com.quaronex.app.data.models.Entity} from remote storage.
 *
 */
public class EntityLoader implements KeyValueStore<Long, Entity> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = EntityLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code EntityLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public EntityLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, Entity>> load(Iterable<Long> keys) {

        // The future is passed as both listener arguments, so the entities or the request error
        // completes it.
        RequestFuture<List<Entity>> future = RequestFuture.newFuture();
        Request<List<Entity>> entitiesRequest = UserApi.constructEntitiesRequest(keys, future, future);
        // Queued before the builder is submitted, because the builder waits on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(entitiesRequest, TAG);

        EntityMapBuilder mapBuilder = new EntityMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    /**
     * Nothing is written remotely; the future is already complete with null.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, Entity> map) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<Long> keys) {
        return Futures.immediateFuture(null);
    }

    @Override
    public void clear() {
    }

}
