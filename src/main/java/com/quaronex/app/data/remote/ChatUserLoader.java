/*
 * Loads chat users by id from the remote API in one batched request and exposes them as a future
 * map keyed by user id. load queues a Volley request backed by a RequestFuture and hands a
 * ChatUserMapBuilder for that future to ThreadHelper.submit; the builder blocks until the list
 * arrives and indexes it. save and remove send nothing and return completed futures.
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
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

/**
 * {@code KeyValueStore} which loads {@link com.quaronex.app.data.models.ChatUser} from remote storage.
 *
 */
public class ChatUserLoader implements KeyValueStore<Long, ChatUser> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = ChatUserLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code ChatUserLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public ChatUserLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, ChatUser>> load(Iterable<Long> keys) {

        // Serves as both the success and error listener of the request, so the builder receives
        // the users or the failure.
        RequestFuture<List<ChatUser>> future = RequestFuture.newFuture();
        Request<List<ChatUser>> chatUsersRequest = UserApi.constructChatUsersRequest(keys, future, future);
        // Queued before the builder is submitted, because the builder waits on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(chatUsersRequest, TAG);

        ChatUserMapBuilder mapBuilder = new ChatUserMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    /**
     * No remote write happens; the future is already complete with null, as it also is for remove.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, ChatUser> map) {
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
