package com.quaronex.app.data.store;

import android.content.Context;

/**
 * Grouped Long-to-Long links kept in chatsToChatUsersTable, read and written as lists.
 */
public class ChatLinkStore extends ListStore<Long, Long> {
  public ChatLinkStore(Context context) {
    super(context, Database.chatsToChatUsersTable);
  }
}
