/*
 * Builds a HydratedChat for each chat by joining three maps keyed by chat id: the chats, their
 * hydrated users and their hydrated messages. The three futures are supplied at construction and
 * read with DataRepository.await inside hydrate. The list passed to apply is cast but its contents
 * are never read.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedChatUser;

import java.util.List;
import java.util.Map;

class ChatHydrator implements Function {
  final ListenableFuture chatsFuture;
  final ListenableFuture chatUsersFuture;
  final ListenableFuture chatMessagesFuture;
  final DataRepository repository;

  ChatHydrator(DataRepository dataRepository, ListenableFuture chatsFuture, ListenableFuture chatUsersFuture, ListenableFuture chatMessagesFuture) {
    this.repository = dataRepository;
    this.chatsFuture = chatsFuture;
    this.chatUsersFuture = chatUsersFuture;
    this.chatMessagesFuture = chatMessagesFuture;
  }

  @Override
  public Object apply(Object input) {
    return hydrate((List) input);
  }

  public Map<Long, HydratedChat> hydrate(List<Map<Long, ?>> input) {
    Map<Long, Chat> chatsMap = (Map) DataRepository.await(this.chatsFuture);
    Map<Long, List<HydratedChatUser>> hydratedChatUsers = (Map) DataRepository.await(this.chatUsersFuture);
    Map<Long, List<HydratedChatMessage>> hydratedChatMessages = (Map) DataRepository.await(this.chatMessagesFuture);
    Map<Long, HydratedChat> returnedMap = Maps.newHashMap();
    // Only chats present in chatsMap produce entries. A chat with no users or no messages gets
    // null for that part, because Map.get returns null for a missing key.
    for (Map.Entry<Long, Chat> chatEntry : chatsMap.entrySet()) {
      returnedMap.put(chatEntry.getKey(), new HydratedChat(chatEntry.getValue(), hydratedChatUsers.get(chatEntry.getKey()), hydratedChatMessages.get(chatEntry.getKey())));
    }
    return returnedMap;
  }
}
