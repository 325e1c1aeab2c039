/*
 * Generic key-value store over an id table, where each value carries its own key. load, save and
 * remove each hand a task to ThreadHelper.submit. Each task opens a fresh Database, reads with
 * selectById or writes with insertAll or deleteByIds, and closes it. ChatStore and DownStore
 * override load with their own task classes.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.base.Identifiable;
import com.quaronex.app.data.base.KeyValueStore;
import com.quaronex.app.data.schema.IdTable;
import com.quaronex.app.util.ThreadHelper;

import java.util.Map;
import java.util.concurrent.Callable;

public class Store<K, V extends Identifiable<K>> 
    implements KeyValueStore<K, V> {
  final Context context;
  /**
   * Not final, unlike context; the tasks read it through their owner when they run.
   */
  IdTable<K, V> table;

  public Store(Context context, IdTable<K, V> table) {
    this.context = context;
    this.table = table;
  }

  public Context getContext() {
    return context;
  }

  /**
   * load, save and remove return futures from ThreadHelper.submit, while clear runs on the calling
   * thread.
   */
  @Override public ListenableFuture<Map<K, V>> load(Iterable<K> ids) {
    return ThreadHelper.submit(new Store.LoadTask(this, ids));
  }

  @Override public ListenableFuture<Void> save(Map<K, V> map) {
    return ThreadHelper.submit(new Store.SaveTask(this, map));
  }

  @Override public ListenableFuture<Void> remove(Iterable<K> list) {
    return ThreadHelper.submit(new Store.DeleteTask(this, list));
  }
  
  @Override
  public void clear() {
    Database session = new Database(context);
    session.openWritable();
    session.deleteAll(table);
    session.close();
  }

  static class LoadTask implements Callable {
    final Store owner;
    final Iterable ids;

    LoadTask(Store owner, Iterable entities) {
      this.owner = owner;
      this.ids = entities;
    }

    @Override 
    public Object call() {
      return load();
    }
    
    /**
     * Ids with no stored row are simply missing from the returned map.
     */
    public Map load() {
      Database session = new Database(owner.context);
      session.openReadable();
      Map entities = session.selectById(owner.table, ids);
      session.close();
      return entities;
    }
  }
  
  static class SaveTask implements Callable {
    final Store owner;
    final Map map;

    SaveTask(Store owner, Map entities) {
      this.owner = owner;
      this.map = entities;
    }

    @Override 
    public Object call() {
      return save();
    }
    
    /**
     * Only the map's values are written, each under the id it carries, so the map's keys play no
     * part. Existing rows are updated and new ones inserted.
     */
    public Void save() {
      Database session = new Database(owner.context);
      session.openWritable();
      session.insertAll(owner.table, map.values());
      session.close();
      return null;
    }
  }
  
  static class DeleteTask implements Callable {
    final Store owner;
    final Iterable ids;

    DeleteTask(Store owner, Iterable ids) {
      this.owner = owner;
      this.ids = ids;
    }

    @Override 
    public Object call() {
      return delete();
    }
    
    public Void delete() {
      // Ids with no stored row match nothing in the delete and are ignored.
      Database session = new Database(owner.context);
      session.openWritable();
      session.deleteByIds(owner.table, ids);
      session.close();
      return null;
    }
  }
}
