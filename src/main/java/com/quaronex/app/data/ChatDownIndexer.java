/*
 * Groups chats by their down id into lists of chat ids and passes that index to the repository's
 * chatIdsByDownId store, returning the future that store gives back.
 */
package com.quaronex.app.data;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.Chat;

import java.util.List;
import java.util.Map;

class ChatDownIndexer implements AsyncFunction<Map<Long, Chat>, Void> {
  final DataRepository repository;

  ChatDownIndexer(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Void> apply(Map<Long, Chat> chatMap) {
    Map<Long, List<Long>> chatIdsByDownId = Maps.newHashMap();
    // Each list is created the first time its down id appears and filled in input iteration order,
    // so chats 5 and 9 on down 3 give {3: [5, 9]}.
    for (Chat chat : chatMap.values()) {
      if (!chatIdsByDownId.containsKey(chat.getDownId())) {
        chatIdsByDownId.put(chat.getDownId(), Lists.newArrayList());
      }
      chatIdsByDownId.get(chat.getDownId()).add(chat.getId());
    }
    return this.repository.chatIdsByDownId.append(chatIdsByDownId);
  }
}
