/*
 * Wraps DataRepository.getChatMessages as an AsyncFunction so that a future holding message ids
 * can be chained into loading hydrated messages; it only delegates and does no other work.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.HydratedChatMessage;

import java.util.Collection;
import java.util.Map;

class ChatMessagesLoader implements AsyncFunction<Collection<Long>, Map<Long, HydratedChatMessage>> {
  final DataRepository repository;

  ChatMessagesLoader(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Map<Long, HydratedChatMessage>> apply(Collection<Long> ids) {
    return this.repository.getChatMessages(ids);
  }
}
