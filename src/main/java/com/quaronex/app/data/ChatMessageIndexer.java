/*
 * Builds an index from chat id to the ids of the messages in that chat and passes it to the
 * repository's chatMessageIdsByChatId store, returning the future that store gives back.
 */
package com.quaronex.app.data;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.ChatMessage;

import java.util.List;
import java.util.Map;

class ChatMessageIndexer implements AsyncFunction<Map<Long, ChatMessage>, Void> {
  final DataRepository repository;

  ChatMessageIndexer(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Void> apply(Map<Long, ChatMessage> input) {
    Map<Long, List<Long>> chatMessageIdsByChatId = Maps.newHashMap();
    // Each message adds its id to its chat's list, and the list is created the first time that
    // chat id is seen; messages 11 and 12 in chat 4 give {4: [11, 12]}, in input iteration order.
    for (ChatMessage chatMessage : input.values()) {
      if (!chatMessageIdsByChatId.containsKey(chatMessage.getChatId())) {
        chatMessageIdsByChatId.put(chatMessage.getChatId(), Lists.newArrayList());
      }
      chatMessageIdsByChatId.get(chatMessage.getChatId()).add(chatMessage.getId());
    }
    return this.repository.chatMessageIdsByChatId.append(chatMessageIdsByChatId);
  }
}
