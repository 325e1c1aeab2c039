/*
 * Fetches users by id from the API to serve a key-value store interface. Only load does any work;
 * save, remove and clear do nothing.
 */
package com.quaronex.app.data.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.base.KeyValueStore;
import com.quaronex.app.data.models.User;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class UserLoader implements KeyValueStore<Long, User> {
    private static final String TAG = UserLoader.class.getName();
    private Context context;

    public UserLoader(Context context) {
        this.context = context;
    }

    @Override
    public ListenableFuture<Map<Long, User>> load(Iterable<Long> input) {
        // The same RequestFuture is passed as both success and error listener. So once the queued
        // request finishes, future.get below either returns the user list or throws
        // ExecutionException.
        final RequestFuture<List<User>> future = RequestFuture.newFuture();
        Request<List<User>> request = UserApi.constructUsersRequest(input, future, future);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        // The wait for the response happens inside the submitted task, not on the caller's thread.
        // Results are keyed by each user's id; a repeated id keeps the last user, and ids the
        // server does not return are absent from the map.
        return ThreadHelper.submit(new Callable<Map<Long, User>>() {
            @Override
            public Map<Long, User> call() throws InterruptedException, ExecutionException {
                List<User> users = future.get();
                Map<Long, User> map = Maps.newHashMap();
                for (User u : users) {
                    map.put(u.getId(), u);
                }
                return map;
            }
        });
    }

    /**
     * Returns an already completed future; nothing is stored.
     */
    @Override
    public ListenableFuture<Void> save(Map<Long, User> input) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> remove(Iterable<Long> input) {
        return Futures.immediateFuture(null);
    }

    @Override
    public void clear() {

    }
}
