/*
 * List store linking Long ids to Long id lists through the down-to-chats table.
 */
package com.quaronex.app.data.store;

import android.content.Context;

public class DownLinkStore extends ListStore<Long, Long> {
  public DownLinkStore(Context context) {
    super(context, Database.downToChatsTable);
  }
}
