/*
 * Wraps one SQLiteDatabase for a Database session and forwards queries and writes to it. It counts
 * begin, markSuccessful and end calls, so nested transactions can be checked when the outermost
 * one ends. The counters reset at that point, so one instance can run several top-level
 * transactions in a row. acquire and release pair with Database's open and close.
 */
package com.quaronex.app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.Lists;

import java.util.List;

class TransactionHelper {
  private SQLiteDatabase db;

  /**
   * Counts since the last reset; openCount minus closeCount is the current nesting depth.
   */
  private int openCount = 0;
  private int closeCount = 0;
  private int successCount = 0;
  private List<Runnable> pendingTasks = Lists.newArrayList();
  
  public TransactionHelper(SQLiteDatabase database) {
    this.db = database;
  }
  
  public void acquire() {
    db.acquireReference();
  }
  
  public void release() {
    db.releaseReference();
  }
  
  public void begin() {
    db.beginTransactionNonExclusive();
    openCount += 1;
  }

  public void markSuccessful() {
    db.setTransactionSuccessful();
    successCount += 1;
  }

  // Tracks nested transactions; pending tasks are started once the outermost
  // transaction ends with every level marked successful.
  public void end() {
    db.endTransaction();
    closeCount += 1;
    // Example: begin, begin, markSuccessful, end, markSuccessful, end gives 2 opens, 2 closes and
    // 2 successes. The outer end then starts the pending tasks and resets.
    if (openCount == closeCount) {
      if (openCount == successCount) {
        for (Runnable task : pendingTasks) {
          new Thread(task).start();
        }
      } else if (successCount > openCount) {
        throw new IllegalStateException(
            "Can't call setTransactionSuccessful more times than beginTransactionNonExclusive!");
      }
      openCount = 0;
      closeCount = 0;
      successCount = 0;
      pendingTasks.clear();
    } else if (openCount < closeCount) {
      throw new IllegalStateException(
          "Can't call endTransaction without having first called beginTransactionNonExclusive!");
    }
  }
  
  public long insert(String table, String nullColumnHack, ContentValues values) {
    return db.insert(table, nullColumnHack, values);
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    return db.update(table, values, whereClause, whereArgs);
  }

  public int delete(String table, String whereClause, String[] whereArgs) {
    return db.delete(table, whereClause, whereArgs);
  }

  public Cursor query(String table, String[] columns, String selection,
      String[] selectionArgs, String groupBy, String having,
      String orderBy) {
    return db.query(table, columns, selection, 
        selectionArgs, groupBy, having, orderBy);
  }

  public void execSql(String sql) {
    db.execSQL(sql);
  }
}
