/*
 * Reads the chats grouped by down id and the loaded user map with DataRepository.await, then
 * hydrates every captured down through DownEntryHydrator.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;

import java.util.List;
import java.util.Map;

/**
 * Final mapping stage of down hydration. It produces one HydratedDown per entry from the awaited
 * users and chats.
 */
class DownMapHydrator implements Function {
  final DownHydrator outer;
  final ListenableFuture usersFuture;
  final Map downs;

  DownMapHydrator(DownHydrator downHydrator, ListenableFuture usersFuture, Map downs) {
    this.outer = downHydrator;
    this.usersFuture = usersFuture;
    this.downs = downs;
  }

  @Override
  public Object apply(Object input) {
    return hydrateAll(input);
  }

  /**
   * The argument is ignored. The returned map is a Guava transformValues view, so each read of a
   * value builds a new HydratedDown from the awaited maps rather than reusing a stored one.
   */
  public Map<Long, HydratedDown> hydrateAll(Object aVoid) {
    Map<Long, List<HydratedChat>> chatsByDownId = (Map) DataRepository.await(this.outer.chatsFuture);
    Map<Long, User> usersMap = (Map) DataRepository.await(this.usersFuture);
    return Maps.transformValues(this.downs, new DownEntryHydrator(this, usersMap, chatsByDownId));
  }
}
