/*
 * Gathers the distinct entity ids of a batch of chat users and requests those entities from the
 * repository. Once they arrive, ChatUserMapHydrator builds the hydrated chat users on
 * ThreadHelper.executor.
 */
package com.quaronex.app.data;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;
import java.util.Set;

class ChatUserHydrator implements AsyncFunction<Map<Long, ChatUser>, Map<Long, HydratedChatUser>> {
  final DataRepository repository;

  ChatUserHydrator(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Map<Long, HydratedChatUser>> apply(Map<Long, ChatUser> chatUsers) {
    // Duplicate entity ids across users collapse in the set, so each entity is requested only
    // once.
    Set<Long> entityIds = Sets.newHashSet();
    for (ChatUser chatUser : chatUsers.values()) {
      entityIds.add(chatUser.getEntityId());
    }
    return Futures.transform(this.repository.loadEntities(entityIds), new ChatUserMapHydrator(this, chatUsers), ThreadHelper.executor);
  }
}
