/*
 * Store of chat messages keyed by Long id, backed by the chat message table.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.quaronex.app.data.models.ChatMessage;

public class ChatMessageStore extends Store<Long, ChatMessage> {
  public ChatMessageStore(Context context) {
    super(context, Database.chatMessageTable);
  }
}
