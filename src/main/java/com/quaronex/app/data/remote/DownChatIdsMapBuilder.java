/*
 * Converts the downs returned by a pending remote request into a map from down id to the ids of
 * its chats. DownChatIdsLoader creates it with the request's RequestFuture and submits it, and
 * call delegates to buildMap, which blocks on the future and reads getChatIds from every down.
 */
package com.quaronex.app.data.remote;

import com.android.volley.toolbox.RequestFuture;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.WebDown;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * {@link java.util.concurrent.Callable} which constructs a {@link java.util.Map} of associated {@code Chat} ids by respective {@code Down} ids
 * from the {@code Down}s loaded from remote storage.
 *
 */
class DownChatIdsMapBuilder implements Callable<Map<Long, List<Long>>> {

    final DownChatIdsLoader loader;
    /**
     * Completed by the downs request that DownChatIdsLoader queued.
     */
    final RequestFuture<List<WebDown>> future;


    /**
     * Instantiates a new {@code DownChatIdsMapBuilder} instance.
     *
     * @param loader the {@link com.quaronex.app.data.remote.DownChatIdsLoader} instance using the builder.
     * @param future the {@code Future} instance used by the builder to get the loaded array of {@code WebDown}s.
     */
    DownChatIdsMapBuilder(DownChatIdsLoader loader, RequestFuture<List<WebDown>> future) {
        this.loader = loader;
        this.future = future;
    }


    // --------------------------------------------
    // Implemented/Overridden methods
    // --------------------------------------------

    @Override
    public Map<Long, List<Long>> call() throws InterruptedException, ExecutionException {
        return buildMap();
    }

    /**
     * Builds the literal {@code Map} containing the association between respective {@code Long} ids and the id(s) of the associated {@code Chat}(s).
     *
     * @return the map of associated {@code Chat} ids by respective {@code Down} ids.
     * @throws InterruptedException if the current thread was interrupted.
     * @throws ExecutionException if the computation threw an exception.
     */
    public Map<Long, List<Long>> buildMap() throws InterruptedException, ExecutionException {
        // Waits with no timeout; a failed request surfaces as the declared ExecutionException.
        List<WebDown> items = future.get();
        Map<Long, List<Long>> map = Maps.newHashMap();

        for (WebDown d : items) {
            // The list is stored as getChatIds returns it, so down 6 linked to chats 2 and 9 gives
            // 6 -> [2, 9]. A down id seen twice keeps its last list, and down ids not in the
            // response get no entry.
            map.put(d.getId(), d.getChatIds());
        }

        return map;
    }

}
