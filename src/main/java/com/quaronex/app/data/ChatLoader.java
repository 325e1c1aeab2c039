/*
 * Adapts DataRepository.getChats to an AsyncFunction so that a future of chat ids can be chained
 * straight into chat loading; the repository's future is returned unchanged.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.HydratedChat;

import java.util.Collection;
import java.util.Map;

class ChatLoader implements AsyncFunction<Collection<Long>, Map<Long, HydratedChat>> {
  final DataRepository repository;

  ChatLoader(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Map<Long, HydratedChat>> apply(Collection<Long> chatIds) {
    return this.repository.getChats(chatIds);
  }
}
