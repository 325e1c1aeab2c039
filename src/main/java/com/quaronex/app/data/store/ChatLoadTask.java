/*
 * Loads chats by id from the chat table on a fresh readable Database and returns them keyed by
 * each chat's own id; ChatStore hands it to ThreadHelper.submit.
 */
package com.quaronex.app.data.store;

import com.quaronex.app.data.models.Chat;

import java.util.Map;
import java.util.concurrent.Callable;

class ChatLoadTask implements Callable {
  final ChatStore owner;
  final Iterable ids;

  ChatLoadTask(ChatStore owner, Iterable ids) {
    this.owner = owner;
    this.ids = ids;
  }

  @Override 
  public Object call() {
    return loadChats();
  }
  
  public Map<Long, Chat> loadChats() {
    Database session = new Database(owner.getContext());
    session.openReadable();
    Map<Long, Chat> entities = session.selectById(Database.chatTable, ids);
    // Releases the connection reference that openReadable took, once the cursor has been read into
    // the map.
    session.close();
    return entities;
  }
}
