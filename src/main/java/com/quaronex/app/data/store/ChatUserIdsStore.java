/*
 * Binds ListStore to chatsToChatUsersTable, so that each Long key reads and writes a list of Long
 * values.
 */
package com.quaronex.app.data.store;

import android.content.Context;

/**
 * Grouped Long-to-Long links kept in chatsToChatUsersTable, read and written as lists.
 */
public class ChatUserIdsStore extends ListStore<Long, Long> {
  public ChatUserIdsStore(Context context) {
    super(context, Database.chatsToChatUsersTable);
  }
}
