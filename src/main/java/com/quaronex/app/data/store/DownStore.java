package com.quaronex.app.data.store;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;

public class DownStore extends Store<Long, Down> {
  public DownStore(Context context) {
    super(context, Database.downTable);
  }

  /**
   * Same lookup as the inherited load, run as a DownLoadTask through ThreadHelper.submit.
   */
  @Override public ListenableFuture<Map<Long, Down>> load(Iterable<Long> ids) {
    return ThreadHelper.submit(new DownLoadTask(this, ids));
  }
}
