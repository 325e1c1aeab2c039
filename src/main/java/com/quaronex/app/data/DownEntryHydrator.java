/*
 * Turns one down into a HydratedDown by resolving its owner and group users from a shared user map
 * and attaching the hydrated chats grouped under its id.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;

import java.util.List;
import java.util.Map;

class DownEntryHydrator implements Function {
  final DownMapHydrator outer;
  final Map usersMap;
  final Map chatsByDownId;

  DownEntryHydrator(DownMapHydrator downMapHydrator, Map usersMap, Map chatsByDownId) {
    this.outer = downMapHydrator;
    this.usersMap = usersMap;
    this.chatsByDownId = chatsByDownId;
  }

  @Override
  public Object apply(Object input) {
    return hydrateDown((Down) input);
  }

  public HydratedDown hydrateDown(Down down) {
    // Each groupable user id is resolved through DownUserLookup, which reads this instance's
    // usersMap. The result is copied so that the lazy Lists.transform view is not kept.
    List<User> usersInGroup = Lists.newArrayList(Lists.transform(down.getGroupableUserIds(), new DownUserLookup(this)));
    User downUser = (User) this.usersMap.get(down.getUserId());
    // A missing owner gets an "Unknown" placeholder that carries the down's user id.
    if (downUser == null) {
      downUser = new User(down.getUserId(), "Unknown");
    }
    // The chat list is null when the down has no entry in the grouping.
    return new HydratedDown(down, downUser, (List) this.chatsByDownId.get(down.getId()), usersInGroup);
  }
}
