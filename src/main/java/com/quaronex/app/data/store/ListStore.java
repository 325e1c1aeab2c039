/*
 * Stores one-to-many links in a join table, where each one-side key maps to a list of many-side
 * values. Each asynchronous operation wraps a nested task that opens its own Database, runs its
 * reads or writes and closes it. ThreadHelper.submit returns a ListenableFuture for that work.
 * clear does its delete directly on the calling thread. flattenEntries turns a key-to-collection
 * map into single (one, many) pairs, the shape written as rows.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.base.MultiValueStore;
import com.quaronex.app.data.schema.JoinTable;
import com.quaronex.app.util.ThreadHelper;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ListStore<One, Many> 
    implements MultiValueStore<One, Many> {
  final Context context;
  final JoinTable<One, Many> table;

  public ListStore(Context context, JoinTable<One, Many> table) {
    this.context = context;
    this.table = table;
  }

  @Override public ListenableFuture<Map<One, List<Many>>> load(Iterable<One> ids) {
    return ThreadHelper.submit(new ListStore.LoadTask(this, ids));
  }

  /**
   * save replaces a key's links, and append only adds to keys that already have some. remove
   * and removeValues only delete.
   */
  @Override public ListenableFuture<Void> save(Map<One, List<Many>> links) {
    return ThreadHelper.submit(new ListStore.SaveTask(this, links));
  }
  
  @Override public ListenableFuture<Void> append(
      Map<One, ? extends Collection<Many>> links) {
    return ThreadHelper.submit(new ListStore.AppendTask(this, links));
  }

  @Override public ListenableFuture<Void> remove(Iterable<One> list) {
    return ThreadHelper.submit(new ListStore.DeleteTask(this, list));
  }
  
  @Override public ListenableFuture<Void> removeValues(Collection<Many> links) {
    return ThreadHelper.submit(new ListStore.RemoveValuesTask(this, links));
  }
  
  @Override
  public void clear() {
    // Unlike the other operations, this blocks the caller until the table is emptied.
    Database session = new Database(context);
    session.openWritable();
    session.deleteAll(table);
    session.close();
  }
  
  /**
   * Example: {1=[10,11], 2=[]} gives (1,10) and (1,11). A key with an empty collection adds no
   * pairs, so saving it only deletes that key's links.
   */
  final List<Map.Entry<One, Many>> flattenEntries(
      Map<One, ? extends Collection<Many>> links) {
    List<Map.Entry<One, Many>> entries = Lists.newArrayList();
    for (Map.Entry<One, ? extends Collection<Many>> entry : links.entrySet()) {
      for (Many many : entry.getValue()) {
        entries.add(new AbstractMap.SimpleEntry<One, Many>(entry.getKey(), many));
      }
    }
    return entries;
  }

  static class LoadTask implements Callable {
    final ListStore owner;
    final Iterable ids;

    LoadTask(ListStore owner, Iterable entities) {
      this.owner = owner;
      this.ids = entities;
    }

    @Override public Object call() {
      return load();
    }
    
    /**
     * The result comes from selectGrouped, so a key without links is missing from the map rather
     * than mapped to an empty list.
     */
    public Map load() {
      Database session = new Database(owner.context);
      session.openReadable();
      Map entities = session.selectGrouped(owner.table, ids);
      session.close();
      return entities;
    }
  }
  
  static class SaveTask implements Callable {
    final ListStore owner;
    final Map map;

    SaveTask(ListStore owner, Map entities) {
      this.owner = owner;
      this.map = entities;
    }

    @Override public Object call() {
      return save();
    }
    
    /**
     * Example: saving {1=[10]} over stored links (1,10),(1,11) first deletes both and then writes
     * (1,10). Keys absent from the map keep their links. The delete and the inserts each commit in
     * their own transaction.
     */
    public Void save() {
      Database session = new Database(owner.context);
      session.openWritable();
      session.deleteByOneIds(owner.table, map.keySet());
      session.insertAll(owner.table, owner.flattenEntries(map));
      session.close();
      return null;
    }
  }
  
  static class AppendTask implements Callable {
    final ListStore owner;
    final Map map;

    AppendTask(ListStore owner, Map entities) {
      this.owner = owner;
      this.map = entities;
    }

    @Override public Object call() {
      return append();
    }
    
    /**
     * Example: with links stored only for key 1, appending {1=[12], 2=[20]} writes (1,12) and
     * drops key 2's entries. The key check and the write are separate calls on the same session.
     */
    public Void append() {
      Database session = new Database(owner.context);
      session.openWritable();
      // Only entries whose key is already stored are written.
      Predicate existingIds = Predicates.in(
          session.selectGrouped(owner.table, map.keySet()).keySet());
      session.insertAll(owner.table, owner.flattenEntries(
          Maps.filterKeys(map, existingIds)));
      session.close();
      return null;
    }
  }
  
  static class DeleteTask implements Callable {
    final ListStore owner;
    final Iterable ids;

    DeleteTask(ListStore owner, Iterable entities) {
      this.owner = owner;
      this.ids = entities;
    }

    @Override public Object call() {
      return delete();
    }
    
    /**
     * Removes every link of each given one-side key; keys with no links are ignored.
     */
    public Void delete() {
      Database session = new Database(owner.context);
      session.openWritable();
      session.deleteByOneIds(owner.table, ids);
      session.close();
      return null;
    }
  }

  static class RemoveValuesTask implements Callable {
    final ListStore owner;
    final Collection collection;

    RemoveValuesTask(ListStore owner, Collection collection) {
      this.owner = owner;
      this.collection = collection;
    }

    @Override public Object call() {
      return removeValues();
    }
    
    /**
     * Removes each given many-side value from every key that links to it.
     */
    public Void removeValues() {
      Database session = new Database(owner.context);
      session.openWritable();
      session.deleteByManyIds(owner.table, collection);
      session.close();
      return null;
    }
  }
}
