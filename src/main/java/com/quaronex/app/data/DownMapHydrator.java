package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;

import java.util.List;
import java.util.Map;

/**
 * Final mapping stage of down hydration. It produces one HydratedDown per entry from the awaited
 * users and grouped ids.
 */
class DownMapHydrator implements Function {
  final DownHydrator outer;
  final ListenableFuture groupedMessageIdsFuture;
  final Map usersMap;

  DownMapHydrator(DownHydrator downHydrator, ListenableFuture future, Map map) {
    this.outer = downHydrator;
    this.groupedMessageIdsFuture = future;
    this.usersMap = map;
  }

  @Override
  public Object apply(Object input) {
    return hydrateAll((Object) input);
  }

  /**
   * The argument is ignored. All values are read from the futures and map held by this object.
   */
  public Map<Long, HydratedDown> hydrateAll(Object aVoid) {
    Map<Long, List<Long>> groupedMessageIds = (Map) DataRepository.await(this.outer.groupedIdsFuture);
    Map<Long, User> usersMap = (Map) DataRepository.await(this.groupedMessageIdsFuture);
    return Maps.transformValues(this.usersMap, new DownEntryHydrator(this, usersMap, groupedMessageIds));
  }
}
