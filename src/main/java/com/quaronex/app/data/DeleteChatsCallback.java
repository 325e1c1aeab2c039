/*
 * Future callback that, when the awaited operation succeeds, posts events for the chat message ids
 * captured at construction; a failure is dropped without any action.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.FutureCallback;

import java.util.Collection;

class DeleteChatsCallback implements FutureCallback<Void> {
  final DataRepository repository;
  final Collection chatMessageIds;

  DeleteChatsCallback(DataRepository repository, Collection collection) {
    this.repository = repository;
    this.chatMessageIds = collection;
  }

  @Override
  public void onSuccess(Void result) {
    DataRepository.postEvents(this.chatMessageIds);
  }

  @Override
  public void onFailure(Throwable t) {
  }
}
