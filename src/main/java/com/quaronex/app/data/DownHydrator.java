/*
 * Collects every user id a batch of downs needs, meaning each owner plus all groupable users, and
 * starts loading them. It then waits on both that load and the caller's chats future before
 * DownMapHydrator builds the results on ThreadHelper.executor.
 */
package com.quaronex.app.data;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;
import java.util.Set;

/**
 * Hydrates downs with their users and chats. chatsFuture comes from the caller and is
 * read again during the final mapping step.
 */
class DownHydrator implements AsyncFunction<Map<Long, Down>, Map<Long, HydratedDown>> {
  final DataRepository repository;
  final ListenableFuture chatsFuture;

  DownHydrator(DataRepository repository, ListenableFuture chatsFuture) {
    this.repository = repository;
    this.chatsFuture = chatsFuture;
  }

  @Override
  public ListenableFuture<Map<Long, HydratedDown>> apply(Map<Long, Down> downs) {
    // A set is used so that a user who owns one down and is groupable in another is loaded only
    // once.
    Set<Long> userIds = Sets.newHashSet();
    for (Down down : downs.values()) {
      userIds.addAll(down.getGroupableUserIds());
      userIds.add(down.getUserId());
    }
    ListenableFuture usersFuture = repository.loadUsers(userIds);
    // allAsList fails if either future fails. Its list result is not used, because DownMapHydrator
    // reads both futures itself.
    return Futures.transform(Futures.allAsList(chatsFuture, usersFuture), new DownMapHydrator(this, usersFuture, downs), ThreadHelper.executor);
  }

}
