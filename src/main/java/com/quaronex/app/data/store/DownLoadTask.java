/*
 * Loads downs by id from the down table on a fresh readable Database and returns them keyed by
 * each down's own id; DownStore hands it to ThreadHelper.submit.
 */
package com.quaronex.app.data.store;

import com.quaronex.app.data.models.Down;

import java.util.Map;
import java.util.concurrent.Callable;

class DownLoadTask implements Callable {
  final DownStore owner;
  final Iterable ids;

  DownLoadTask(DownStore owner, Iterable ids) {
    this.owner = owner;
    this.ids = ids;
  }

  @Override 
  public Object call() {
    return loadDowns();
  }
  
  public Map<Long, Down> loadDowns() {
    Database session = new Database(owner.getContext());
    session.openReadable();
    Map<Long, Down> entities = session.selectById(Database.downTable, ids);
    // Releases the connection reference that openReadable took, once the cursor has been read into
    // the map.
    session.close();
    return entities;
  }
}
