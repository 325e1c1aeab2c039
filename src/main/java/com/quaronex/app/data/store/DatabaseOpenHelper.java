/*
 * Opens the database file at schema version 26 as a SQLiteOpenHelper. The first open builds every
 * table through Database.createTables. Any version change drops and recreates all tables,
 * discarding every stored row. It then blanks the saved update token and calls
 * DataRepository.requestUpdates.
 */
package com.quaronex.app.data.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.Logger;

class DatabaseOpenHelper extends SQLiteOpenHelper {
  private static final String TAG = DatabaseOpenHelper.class.getName();
  
  private final Context context;
  
  public DatabaseOpenHelper(Context context) {
    // Changing this version number makes the next open run onUpgrade, which wipes all stored data.
    super(context, "dtl.db", null, 26);
    Logger.info(TAG, "DB CREATION -- constructor");
    this.context = context;
  }

  @Override public void onCreate(SQLiteDatabase db) {
    Logger.info(TAG, "DB CREATION -- create");
    db.beginTransactionNonExclusive();
    try {
      Database.createTables(db);
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      db.endTransaction();
    }
  }
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override public void onConfigure(SQLiteDatabase db) {
    Logger.info(TAG, "DB CREATION -- configure");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      db.setForeignKeyConstraintsEnabled(true);
    }
    db.execSQL("PRAGMA read_uncommitted = true;");  
    db.enableWriteAheadLogging();
  }

  @Override 
  public void onUpgrade(
      SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.info(TAG, "DB CREATION -- upgrade");
    db.beginTransactionNonExclusive();
    try {
      Database.dropTables(db);
      Database.createTables(db);
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      Logger.logError(e);
    } finally {
      db.endTransaction();
    }
    // Runs after the rebuild transaction has ended, whether or not it was marked successful.
    AppStore.getInstance(context).put(AppStore.updateTokenKey, "");
    DataRepository.getInstance(context).requestUpdates();
  }
}
