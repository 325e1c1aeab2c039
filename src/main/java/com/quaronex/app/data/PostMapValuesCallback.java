/*
 * On success, passes the resulting map to DataRepository.postMapValues; a failed future triggers
 * nothing.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.FutureCallback;

import java.util.Map;

final class PostMapValuesCallback implements FutureCallback<Map> {
  PostMapValuesCallback() {
  }

  @Override
  public void onSuccess(Map input) {
    DataRepository.postMapValues(input);
  }

  @Override
  public void onFailure(Throwable t) {
  }
}
