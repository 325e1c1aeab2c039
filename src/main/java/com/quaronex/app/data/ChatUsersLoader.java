/*
 * Exposes DataRepository.getChatUsers as an AsyncFunction so that a future of chat user ids can
 * feed directly into loading hydrated chat users; the repository's future is returned as is.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.HydratedChatUser;

import java.util.Collection;
import java.util.Map;

class ChatUsersLoader implements AsyncFunction<Collection<Long>, Map<Long, HydratedChatUser>> {
  final DataRepository repository;

  ChatUsersLoader(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<Map<Long, HydratedChatUser>> apply(Collection<Long> ids) {
    return this.repository.getChatUsers(ids);
  }
}
