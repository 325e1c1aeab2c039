/*
 * Loads downs by id from the remote API in one batched request and exposes them as a future map
 * keyed by down id. load queues a Volley request whose RequestFuture it gives to a DownMapBuilder,
 * and that builder, handed to ThreadHelper.submit, blocks on the future and indexes the returned
 * downs. save and remove send nothing and return completed futures.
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
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.WebDown;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

/**
 * {@code KeyValueStore} which loads {@link com.quaronex.app.data.models.Down} from remote storage.
 *
 */
public class DownLoader implements KeyValueStore<Long, Down> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = DownLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code DownLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public DownLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, Down>> load(Iterable<Long> keys) {

        // The future is passed as both listener arguments, so the downs or the request error
        // completes it.
        RequestFuture<List<WebDown>> future = RequestFuture.newFuture();
        Request<List<WebDown>> downsRequest = UserApi.constructDownsRequest(keys, future, future);
        // Queued before the builder is submitted, because the builder waits on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(downsRequest, TAG);

        DownMapBuilder mapBuilder = new DownMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    /**
     * Nothing is written remotely; the future is already complete with null.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, Down> map) {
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
