/*
 * Binds ListStore to chatsToChatMessagesTable, so that each Long key reads and writes a list of
 * Long values.
 */
package com.quaronex.app.data.store;

import android.content.Context;

/**
 * Grouped Long-to-Long links kept in chatsToChatMessagesTable, read and written as lists.
 */
public class ChatMessageIdsStore extends ListStore<Long, Long> {
  public ChatMessageIdsStore(Context context) {
    super(context, Database.chatsToChatMessagesTable);
  }
}
