/*
 * Checks that DatabaseOpenHelper, when it opens a dtl.db left at version 25 with a two-column down
 * table and one row, drops that data, recreates all its tables and clears the stored update token.
 */
package com.quaronex.app.data.store;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    @Test
    public void upgradeRebuildsEveryTableEmptyAndResetsTheUpdateToken() {
        Application app = RuntimeEnvironment.getApplication();
        AppStore.getInstance(app).put(AppStore.updateTokenKey, "7:42");
        SQLiteDatabase old = app.openOrCreateDatabase("dtl.db", 0, null);
        old.execSQL("CREATE TABLE down (id int primary key, user_id int)");
        old.execSQL("INSERT INTO down VALUES (1, 2)");
        old.setVersion(25);
        old.close();

        SQLiteDatabase db = new DatabaseOpenHelper(app).getWritableDatabase();
        Cursor down = db.rawQuery("SELECT * FROM down", null);
        assertEquals(0, down.getCount());
        // The rebuilt down table has 12 columns and no rows. sqlite_master, leaving out Android's
        // android_metadata, lists 11 tables.
        assertEquals(12, down.getColumnCount());
        down.close();
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
        assertEquals(11, tables.getCount());
        tables.close();
        // The token goes from 7:42 to empty, so the next requestUpdates reinitialises instead of
        // resuming from data that was dropped.
        assertEquals("", AppStore.getInstance(app).get(AppStore.updateTokenKey));
    }
}
