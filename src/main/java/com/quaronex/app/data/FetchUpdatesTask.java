/*
 * Background task whose work step calls fetchUpdates on the repository passed in, leaving
 * InterruptedException and ExecutionException to the caller of doWork.
 */
package com.quaronex.app.data;

import com.quaronex.app.util.BackgroundTask;

import java.util.concurrent.ExecutionException;

class FetchUpdatesTask extends BackgroundTask {
  private final DataRepository repository;

  FetchUpdatesTask(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  protected void doWork() throws InterruptedException, ExecutionException {
    repository.fetchUpdates();
  }
}
