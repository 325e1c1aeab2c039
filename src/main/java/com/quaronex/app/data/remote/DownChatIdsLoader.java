/*
 * Fetches downs remotely and exposes, for each down id, the ids of its associated chats as a
 * future map. load queues a downs request backed by a RequestFuture, then hands a
 * DownChatIdsMapBuilder to ThreadHelper.submit; the builder waits on the future and reads each
 * down's chat id list. The remaining MultiValueStore operations (save, remove, clear, append,
 * removeValues) send nothing, and those returning futures return already completed ones.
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
import com.quaronex.app.data.models.WebDown;
import com.quaronex.app.util.ThreadHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * {@code MultiValueStore} which loads an array copy of {@code Chat} ids associated to respective {@code Down} ids from remote storage.
 *
 */
public class DownChatIdsLoader implements MultiValueStore<Long, Long> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = DownChatIdsLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code DownChatIdsLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public DownChatIdsLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, List<Long>>> load(Iterable<Long> keys) {

        // Both listener arguments of the request are this future, so it completes with the downs
        // or with the request error.
        RequestFuture<List<WebDown>> future = RequestFuture.newFuture();
        Request<List<WebDown>> request = UserApi.constructDownsRequest(keys, future, future);
        // Must precede the builder's submission, since the builder blocks on this future until the
        // queued request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        DownChatIdsMapBuilder mapBuilder = new DownChatIdsMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    @Override
    public ListenableFuture<Void> save(Map<Long, List<Long>> map) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<Long> keys) {
        return Futures.immediateFuture(null);
    }

    @Override
    public void clear() {

    }

    /**
     * Appended chat ids are not sent remotely; the returned future is already complete with null.
     */
    @Override
    public ListenableFuture<Void> append(Map<Long, ? extends Collection<Long>> map) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> removeValues(Collection<Long> values) {
        return Futures.immediateFuture(null);
    }

}
