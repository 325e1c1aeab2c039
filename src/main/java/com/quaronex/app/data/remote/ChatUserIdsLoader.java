/*
 * Fetches chats remotely and exposes, per chat id, the list of its chat user ids as a future map.
 * load queues a chats request backed by a RequestFuture, then hands a ChatUserIdsMapBuilder to
 * ThreadHelper.submit; the builder waits on the future and reads each chat's user id list. The
 * remaining MultiValueStore operations (save, remove, clear, append, removeValues) send nothing,
 * and those returning futures return already completed ones.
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
import com.quaronex.app.data.models.WebChat;
import com.quaronex.app.util.ThreadHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * {@code MultiValueStore} which loads an array copy of {@code ChatUser} ids by their associated {@code Chat} ids from remote storage.
 *
 */
public class ChatUserIdsLoader implements MultiValueStore<Long, Long> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = ChatUserIdsLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code ChatUserIdsLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public ChatUserIdsLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, List<Long>>> load(Iterable<Long> keys) {

        // Used as both listener arguments of the request below, so it completes with the chat list
        // or with the request error.
        RequestFuture<List<WebChat>> future = RequestFuture.newFuture();
        Request<List<WebChat>> request = UserApi.constructChatsRequest(keys, future, future);
        // Queued before the builder is submitted, because the builder blocks on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        ChatUserIdsMapBuilder mapBuilder = new ChatUserIdsMapBuilder(this, future);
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
     * Appended user ids are not sent remotely; the returned future is already complete with null.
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
