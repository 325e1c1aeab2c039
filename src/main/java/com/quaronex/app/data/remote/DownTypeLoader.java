/*
 * Loads down types by id from the remote API in one batched request and exposes them as a future
 * map keyed by type id. load queues a Volley request backed by a RequestFuture and hands a
 * DownTypeMapBuilder for that future to ThreadHelper.submit; the builder waits for the list and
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
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

/**
 * {@code KeyValueStore} which loads {@link com.quaronex.app.data.models.DownType} from remote storage.
 *
 */
public class DownTypeLoader implements KeyValueStore<Long, DownType> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = DownTypeLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code DownTypeLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public DownTypeLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, DownType>> load(Iterable<Long> keys) {

        // Serves as both the success and error listener of the request, so the builder gets the
        // types or the failure.
        RequestFuture<List<DownType>> future = RequestFuture.newFuture();
        Request<List<DownType>> downTypesRequest = UserApi.constructDownTypesRequest(keys, future, future);
        // Queued before the builder is submitted, because the builder blocks on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(downTypesRequest, TAG);

        DownTypeMapBuilder mapBuilder = new DownTypeMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    /**
     * No remote write happens; the future is already complete with null, as for remove.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, DownType> map) {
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
