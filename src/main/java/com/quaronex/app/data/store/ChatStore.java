package com.quaronex.app.data.store;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;

public class ChatStore extends Store<Long, Chat> {
  public ChatStore(Context context) {
    super(context, Database.chatTable);
  }

  /**
   * Same lookup as the inherited load, run as a ChatLoadTask through ThreadHelper.submit.
   */
  @Override public ListenableFuture<Map<Long, Chat>> load(Iterable<Long> ids) {
    return ThreadHelper.submit(new ChatLoadTask(this, ids));
  }
}
