/*
 * Final stage of chat user hydration: once the entities are loaded, maps each captured chat user
 * to a HydratedChatUser under the same key.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChatUser;

import java.util.Map;

class ChatUserMapHydrator implements Function {
  final ChatUserHydrator outer;
  final Map chatUsers;

  ChatUserMapHydrator(ChatUserHydrator chatUserHydrator, Map map) {
    this.outer = chatUserHydrator;
    this.chatUsers = map;
  }

  @Override
  public Object apply(Object input) {
    return hydrate((Map) input);
  }

  public Map<Long, HydratedChatUser> hydrate(Map<Long, Entity> entities) {
    // The HashMap copy evaluates every lookup immediately, instead of returning a lazy view over
    // the input map.
    return Maps.newHashMap(Maps.transformValues(this.chatUsers, new ChatUserEntityLookup(this, entities)));
  }
}
