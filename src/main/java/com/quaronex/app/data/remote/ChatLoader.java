/*
 * Fetches chats from the remote API in one batched request and exposes them as a future map keyed
 * by chat id. load queues a Volley request backed by a RequestFuture, then hands a ChatMapBuilder
 * for that future to ThreadHelper.submit; the builder waits on the future and turns the returned
 * list into the map. The write operations send nothing remote and complete at once.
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
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.WebChat;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

/**
 * {@code KeyValueStore} which loads {@link com.quaronex.app.data.models.Chat} from remote storage.
 *
 */
public class ChatLoader implements KeyValueStore<Long, Chat> {

    /**
     * The class's fully qualified name, passed along with every request this loader queues.
     */
    private static final String TAG = ChatLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code ChatLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public ChatLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, Chat>> load(Iterable<Long> keys) {

        // One future is passed as both listener arguments of the request, so either the decoded
        // list or the request error completes it.
        RequestFuture<List<WebChat>> future = RequestFuture.newFuture();
        Request<List<WebChat>> chatsRequest = UserApi.constructChatsRequest(keys, future, future);
        // Queued before the builder is submitted, because the builder blocks on this future until
        // the request finishes.
        ApiHttpClient.getInstance().addToRequestQueue(chatsRequest, TAG);

        ChatMapBuilder mapBuilder = new ChatMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    /**
     * Nothing is written remotely; the future is already complete with a null value, as it also is
     * for remove.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, Chat> map) {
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
