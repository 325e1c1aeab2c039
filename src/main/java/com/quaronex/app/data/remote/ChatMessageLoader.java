/*
 * Loads chat messages by id from the remote API as one batched request and exposes them as a
 * future map keyed by message id. load queues a Volley request whose RequestFuture it gives to a
 * ChatMessageMapBuilder, and that builder, handed to ThreadHelper.submit, blocks on the future and
 * indexes the returned messages. save and remove send nothing and return completed futures.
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
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

/**
 * {@code KeyValueStore} which loads {@link com.quaronex.app.data.models.ChatMessage} from remote storage.
 *
 */
public class ChatMessageLoader implements KeyValueStore<Long, ChatMessage> {

    /**
     * Fully qualified class name, passed with each request this loader queues.
     */
    private static final String TAG = ChatMessageLoader.class.getName();

    private Context context;


    /**
     * Instantiates a new {@code ChatMessageLoader} instance.
     *
     * @param context the active {@link android.content.Context}.
     */
    public ChatMessageLoader(Context context) {
        this.context = context;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public ListenableFuture<Map<Long, ChatMessage>> load(Iterable<Long> keys) {

        // The future is passed as both listener arguments, so the message list or the request
        // error completes it.
        RequestFuture<List<ChatMessage>> future = RequestFuture.newFuture();
        Request<List<ChatMessage>> chatMessagesRequest = UserApi.constructChatMessagesRequest(keys, future, future);
        // Queued first, because the builder submitted next waits on this future and would
        // otherwise never see it completed.
        ApiHttpClient.getInstance().addToRequestQueue(chatMessagesRequest, TAG);

        ChatMessageMapBuilder mapBuilder = new ChatMessageMapBuilder(this, future);
        return ThreadHelper.submit(mapBuilder);
    }

    /**
     * Nothing is written remotely; the returned future is already complete with null.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, ChatMessage> map) {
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
