/*
 * Second stage of message hydration: given the loaded entities, turns the captured message map
 * into a map of HydratedChatMessage under the same keys.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChatMessage;

import java.util.Map;

class ChatMessageMapHydrator implements Function {
  final ChatMessageHydrator outer;
  final Map chatMessages;

  ChatMessageMapHydrator(ChatMessageHydrator chatMessageHydrator, Map map) {
    this.outer = chatMessageHydrator;
    this.chatMessages = map;
  }

  @Override
  public Object apply(Object input) {
    return hydrate((Map) input);
  }

  public Map<Long, HydratedChatMessage> hydrate(Map<Long, Entity> entities) {
    // Copying the lazy transformValues view into a HashMap runs each entity lookup once now,
    // rather than again on every read.
    return Maps.newHashMap(Maps.transformValues(this.chatMessages, new ChatMessageEntityLookup(this, entities)));
  }
}
