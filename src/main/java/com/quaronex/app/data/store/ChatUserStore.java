/*
 * Store of chat users keyed by Long id, backed by the chat user table.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.quaronex.app.data.models.ChatUser;

public class ChatUserStore extends Store<Long, ChatUser> {
  public ChatUserStore(Context context) {
    super(context, Database.chatUserTable);
  }
}
