/*
 * Pairs one chat user with its entity from the map supplied by ChatUserMapHydrator, serving as the
 * per-value function in that map transform.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChatUser;

import java.util.Map;

class ChatUserEntityLookup implements Function {
  final ChatUserMapHydrator outer;
  final Map entities;

  ChatUserEntityLookup(ChatUserMapHydrator outer, Map map) {
    this.outer = outer;
    this.entities = map;
  }

  @Override
  public Object apply(Object input) {
    return hydrateChatUser((ChatUser) input);
  }

  public HydratedChatUser hydrateChatUser(ChatUser input) {
    Entity entity = (Entity) this.entities.get(input.getEntityId());
    // An entity absent from the map becomes a placeholder named "Unknown" with the user's entity
    // id, so hydration never yields a null entity.
    if (entity == null) {
      entity = new Entity(input.getEntityId(), "Unknown");
    }
    return new HydratedChatUser(input, entity);
  }
}
