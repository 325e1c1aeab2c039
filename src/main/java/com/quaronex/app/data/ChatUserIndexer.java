/*
 * Indexes chat users by chat id, producing a list of chat user ids for each chat, and forwards the
 * index to the repository's chatUserIdsByChatId store, returning that store's future.
 */
package com.quaronex.app.data;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.ChatUser;

import java.util.List;
import java.util.Map;

class ChatUserIndexer implements AsyncFunction<Map<Long, ChatUser>, Void> {
  final DataRepository repository;

  ChatUserIndexer(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Void> apply(Map<Long, ChatUser> chatUsers) {
    Map<Long, List<Long>> chatUserIdsByChatId = Maps.newHashMap();
    // Lists are created lazily for each chat id and filled in input iteration order; users 7 and 8
    // in chat 2 give {2: [7, 8]}.
    for (ChatUser chatUser : chatUsers.values()) {
      if (!chatUserIdsByChatId.containsKey(chatUser.getChatId())) {
        chatUserIdsByChatId.put(chatUser.getChatId(), Lists.newArrayList());
      }
      chatUserIdsByChatId.get(chatUser.getChatId()).add(chatUser.getId());
    }
    return this.repository.chatUserIdsByChatId.append(chatUserIdsByChatId);
  }
}
