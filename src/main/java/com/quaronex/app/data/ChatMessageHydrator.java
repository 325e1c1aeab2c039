/*
 * Collects the distinct entity ids referenced by a batch of chat messages and asks the repository
 * to load those entities. Once they arrive, ChatMessageMapHydrator pairs each message with its
 * entity on ThreadHelper.executor.
 */
package com.quaronex.app.data;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;
import java.util.Set;

class ChatMessageHydrator implements AsyncFunction<Map<Long, ChatMessage>, Map<Long, HydratedChatMessage>> {
  final DataRepository repository;

  ChatMessageHydrator(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Map<Long, HydratedChatMessage>> apply(Map<Long, ChatMessage> chatMessages) {
    // A set is used so that messages sharing an entity request it only once; an empty batch passes
    // an empty set to loadEntities.
    Set<Long> entityIds = Sets.newHashSet();
    for (ChatMessage chatMessage : chatMessages.values()) {
      entityIds.add(chatMessage.getEntityId());
    }
    return Futures.transform(repository.loadEntities(entityIds), new ChatMessageMapHydrator(this, chatMessages), ThreadHelper.executor);
  }

}
