/*
 * On success, hands the resulting iterable to DataRepository.postEvents; failures are ignored.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.FutureCallback;

final class PostEventsCallback implements FutureCallback<Iterable> {
  PostEventsCallback() {
  }

  @Override
  public void onSuccess(Iterable input) {
    DataRepository.postEvents(input);
  }

  @Override
  public void onFailure(Throwable t) {
  }
}
