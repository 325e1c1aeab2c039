/*
 * Fetches the downs history, a single list of down ids, from the remote API and exposes it as a
 * future map with one entry under the Ignored key. load disregards its keys, queues a history
 * request backed by a RequestFuture and hands a DownsHistoryMapBuilder to ThreadHelper.submit,
 * which waits on that future and wraps the list. The write operations send nothing and complete at
 * once.
 */
package com.quaronex.app.data.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Futures;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.base.MultiValueStore;
import com.quaronex.app.util.Ignored;
import com.quaronex.app.util.ThreadHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * {@code MultiValueStore} which loads the downs history, a {@link java.util.List} of {@link com.quaronex.app.data.models.Down} ids,
 * from remote storage.
 *
 */
public class DownsHistoryLoader implements MultiValueStore<Ignored, Long> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = DownsHistoryLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code DownsHistoryLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public DownsHistoryLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Ignored, List<Long>>> load(Iterable<Ignored> keys) {

        // The keys argument plays no part: the request below is built without it, so any keys,
        // even an empty iterable, fetch the same whole history.
        RequestFuture<List<Long>> future = RequestFuture.newFuture();
        Request<List<Long>> request = UserApi.constructDownsHistoryRequest(future, future);
        // Queued before the builder is submitted, because the builder blocks on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        DownsHistoryMapBuilder mapBuilder = new DownsHistoryMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    @Override
    public ListenableFuture<Void> save(Map<Ignored, List<Long>> map) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<Ignored> keys) {
        return Futures.immediateFuture(null);
    }

    /**
     * Appended ids are not sent remotely; the returned future is already complete with null, as
     * for save, remove and removeValues.
     */
    @Override
    public ListenableFuture<Void> append(Map<Ignored, ? extends Collection<Long>> map) {
        return Futures.immediateFuture(null);
    }

    @Override
    public void clear() {

    }

    @Override
    public ListenableFuture<Void> removeValues(Collection<Long> values) {
        return Futures.immediateFuture(null);
    }

}
