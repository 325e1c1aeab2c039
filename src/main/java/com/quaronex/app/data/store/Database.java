/*
 * Gives the stores a typed session over the app's SQLite database. One open helper is shared
 * across the process and built lazily. Each instance opens a readable or writable session, runs
 * insert, update, delete and select calls against schema tables, and then closes. Every data
 * method goes through the session field, so openReadable or openWritable must come first and close
 * last. Multi-statement writes use TransactionHelper's begin, markSuccessful and end. Nested calls
 * such as insertAll calling upsert therefore fold into the outer transaction.
 */
package com.quaronex.app.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.quaronex.app.data.base.Identifiable;
import com.quaronex.app.data.schema.ChatMessageTable;
import com.quaronex.app.data.schema.ChatTable;
import com.quaronex.app.data.schema.ChatUserTable;
import com.quaronex.app.data.schema.ChatsToChatMessagesTable;
import com.quaronex.app.data.schema.ChatsToChatUsersTable;
import com.quaronex.app.data.schema.DownHistoryTable;
import com.quaronex.app.data.schema.DownTable;
import com.quaronex.app.data.schema.DownToChatsTable;
import com.quaronex.app.data.schema.DownTypeTable;
import com.quaronex.app.data.schema.EntityTable;
import com.quaronex.app.data.schema.IdTable;
import com.quaronex.app.data.schema.JoinTable;
import com.quaronex.app.data.schema.Table;
import com.quaronex.app.data.schema.UserTable;
import com.quaronex.app.util.Logger;

import java.util.List;
import java.util.Map;

public class Database {
  /**
   * Runs each table's create statements in list order inside one transaction. A SQLiteException is
   * logged and the transaction ends unmarked, so its statements roll back, together with an
   * enclosing transaction such as the one in onCreate.
   */
  static void createTables(SQLiteDatabase db) {
    db.beginTransactionNonExclusive();
    try {
      for (Table<?> table : tables) {
        for (String sql : table.createStatements()) {
          db.execSQL(sql);
        }
      }
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Walks the list backward, so the table created last is dropped first. A SQLiteException is
   * logged and the drops roll back.
   */
  static void dropTables(SQLiteDatabase db) {
    db.beginTransactionNonExclusive();
    try {
      for (Table<?> table : Lists.reverse(tables)) {
        db.execSQL(table.dropTableSql());
      }
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Process-wide helper built once under the double-checked lock in the constructor. Volatile
   * makes a helper built on one thread fully visible on others.
   */
  private static volatile DatabaseOpenHelper helper;

  static final DownTypeTable downTypeTable = new DownTypeTable();
  static final UserTable userTable = new UserTable();
  static final EntityTable entityTable = new EntityTable();

  static final ChatMessageTable chatMessageTable = new ChatMessageTable();
  static final ChatUserTable chatUserTable = new ChatUserTable();
  static final ChatTable chatTable = new ChatTable();

  static final DownTable downTable = new DownTable();

  static final ChatsToChatMessagesTable chatsToChatMessagesTable = 
    new ChatsToChatMessagesTable();
  static final ChatsToChatUsersTable chatsToChatUsersTable = 
    new ChatsToChatUsersTable();
  static final DownToChatsTable downToChatsTable = new DownToChatsTable();
  static final DownHistoryTable downHistoryTable = new DownHistoryTable();

  private static final List<Table<?>> tables;

  /**
   * All tables of the database, in order of creation.
   */
  static {
    // The list is immutable and fixes creation order; dropTables reads it in reverse.
    tables = ImmutableList.of
    (
      Database.downTypeTable, 
      Database.userTable, Database.entityTable, Database.downTable,
      Database.chatTable, Database.chatMessageTable, Database.chatUserTable, 
      Database.chatsToChatMessagesTable, Database.chatsToChatUsersTable,
      Database.downToChatsTable, Database.downHistoryTable
    );
  }
  
  private final Context context;
  /**
   * Null until openReadable or openWritable and again after close, so any data method called
   * outside that window throws NullPointerException.
   */
  private TransactionHelper session;

  /**
   * Only the context of the first Database ever constructed builds the helper; later instances
   * reuse it whatever context they receive.
   */
  public Database(Context context) {
    if (helper == null) {
      synchronized(Database.class) {
        if (helper == null) {
          helper = new DatabaseOpenHelper(context);
        }
      }
    }
    this.context = context;
  }
  
  public void openWritable() {
    // Each open makes a TransactionHelper with zeroed counters and takes a connection reference
    // that close gives back.
    session = new TransactionHelper(helper.getWritableDatabase());
    session.acquire();
  }
  
  public void openReadable() {
    session = new TransactionHelper(helper.getReadableDatabase());
    session.acquire();
  }
  
  public void close() {
    session.release();
    session = null;
  }
  
  public <V> void insert(Table<V> table, V value) {
    session.insert(table.getTableName(), null, table.toContentValues(value));
  }
  
  /**
   * True only when the table's row where clause for this value matched at least one row. Example:
   * a value with no stored row updates 0 rows and gives false. A SQLiteException is logged and
   * also reported as false.
   */
  public <V> boolean update(Table<V> table, V value) {
    boolean updated = false;
    try {
      ContentValues values = table.toContentValues(value);
      if (session.update(table.getTableName(), values, 
          table.getRowWhereClause(value), table.getRowSelectionArgs(value)) > 0) {
        updated = true;
      }      
    } catch (SQLiteException e) {
      Logger.logError(e);
    }
    return updated;
  }
  
  /**
   * Runs update and, when it reports false, insert, both inside one transaction. Example: a value
   * whose row exists is updated in place, and a new value is inserted.
   */
  public <V> void upsert(Table<V> table, V value) {
    session.begin();
    try {
      if (!update(table, value)) {
        insert(table, value);
      }
      session.markSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      session.end();
    }
  }
  
  /**
   * Every entry goes through upsert, so existing rows are updated rather than duplicated. The
   * outer begin nests each per-entry transaction, and all of them commit when this outer one ends
   * successfully.
   */
  public <V> void insertAll(Table<V> table, Iterable<V> entries) {
    session.begin();
    try {
      for (V entry : entries) {
        upsert(table, entry);
      }
      session.markSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      session.end();
    }
  }
  
  /**
   * One delete removes every row whose id is among ids, using the table's id where clause and
   * arguments.
   */
  public <K, V extends Identifiable<K>> void deleteByIds(
      IdTable<K, V> table, Iterable<K> ids) {
    session.begin();
    try {
      session.delete(table.getTableName(), 
        table.getIdsWhereClause(ids), table.getIdsArgs(ids));
      session.markSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      session.end();
    }
  }
  
  /**
   * Removes every link row whose one-side id is among ids. ListStore's save and remove use it.
   */
  public <One> void deleteByOneIds(JoinTable<One, ?> table, Iterable<One> ids) {
    session.begin();
    try {
      session.delete(table.getTableName(), 
          table.getOneIdsWhereClause(ids), table.getOneIdsArgs(ids));
      session.markSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      session.end();
    }
  }
  
  /**
   * Removes every link row whose many-side id is among ids, whatever its one-side id.
   */
  public <Many> void deleteByManyIds(JoinTable<?, Many> table, Iterable<Many> ids) {
    session.begin();
    try {
      session.delete(table.getTableName(), 
          table.getManyIdsWhereClause(ids), table.getManyIdsArgs(ids));
      session.markSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      session.end();
    }
  }

  /**
   * Ids with no row are absent from the result. Entities are keyed by the id each one reports.
   */
  public <K, V extends Identifiable<K>> Map<K, V> selectById(
      IdTable<K, V> table, Iterable<K> ids) {
    Cursor result = session.query(table.getTableName(), 
      table.getColumnNames(), 
      table.getIdsWhereClause(ids), 
      table.getIdsArgs(ids), null, null, null);
    // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty map is
    // returned.
    result.moveToFirst();
    Map<K, V> entities = Maps.newHashMap();
    while (!result.isAfterLast()) {
      V entity = table.fromCursor(result);
      entities.put(entity.getId(), entity);
      result.moveToNext();
    }
    result.close();
    return entities;
  }
  
  /**
   * Groups link rows by one-side id and keeps many-side values in cursor order. Example: rows
   * (1,10),(1,11),(2,20) give {1=[10,11], 2=[20]}. Ids with no rows are absent, and the returned
   * map is a view over the multimap.
   */
  public <One, Many> Map<One, List<Many>> selectGrouped(
      JoinTable<One, Many> table, 
      Iterable<One> ids) {
    Cursor result = session.query(table.getTableName(), 
      table.getColumnNames(), 
      table.getOneIdsWhereClause(ids), 
      table.getOneIdsArgs(ids), null, null, null);
    result.moveToFirst();
    ListMultimap<One, Many> entities = ArrayListMultimap.create();
    while (!result.isAfterLast()) {
      Map.Entry<One, Many> entry = table.fromCursor(result);
      entities.put(entry.getKey(), entry.getValue());
      result.moveToNext();
    }
    result.close();
    return Multimaps.asMap(entities);
  }

  /**
   * Empties the table but keeps its schema. The table name is concatenated into the statement, not
   * bound as an argument.
   */
  public <V> void deleteAll(Table<V> table) {
    session.begin();
    try {
      session.execSql("DELETE FROM " + table.getTableName());
      session.markSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      session.end();
    }
  }
}
