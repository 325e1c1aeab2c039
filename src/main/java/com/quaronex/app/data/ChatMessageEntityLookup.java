/*
 * Pairs one chat message with its entity from a map given at construction, serving as the
 * per-value function in ChatMessageMapHydrator's map transform.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChatMessage;

import java.util.Map;

class ChatMessageEntityLookup implements Function {
  final ChatMessageMapHydrator outer;
  final Map entities;

  ChatMessageEntityLookup(ChatMessageMapHydrator chatMessageMapHydrator, Map map) {
    this.outer = chatMessageMapHydrator;
    this.entities = map;
  }

  @Override
  public Object apply(Object input) {
    return hydrateChatMessage((ChatMessage) input);
  }

  public HydratedChatMessage hydrateChatMessage(ChatMessage input) {
    Entity entity = (Entity) this.entities.get(input.getEntityId());
    // A missing entity is replaced with a placeholder named "Unknown" that carries the message's
    // entity id, so every message still hydrates with a non-null entity.
    if (entity == null) {
      entity = new Entity(input.getEntityId(), "Unknown");
    }
    return new HydratedChatMessage(input, entity);
  }
}
