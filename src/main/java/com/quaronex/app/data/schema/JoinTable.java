/*
 * Base for two-column link tables that store Map.Entry pairs: the key goes in oneColumn and the
 * value in manyColumn, both when writing ContentValues and when reading a Cursor. The constructor
 * adds a composite primary key over both columns, so the same pair cannot be stored twice. The
 * id-list args default to null, so the where clauses from subclasses must carry the ids in their
 * text.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.collect.ImmutableList;

import java.util.AbstractMap;
import java.util.Map;

public abstract class JoinTable<One, Many> extends Table<Map.Entry<One, Many>> {

    public final Column<One> oneColumn;
    public final Column<Many> manyColumn;

    public JoinTable(Column<One> oneColumn, Column<Many> manyColumn) {
        // Table.createTableSql appends this extra definition after the two column definitions.
        super(new Column[]{oneColumn, manyColumn}, ImmutableList.of("PRIMARY KEY (" + oneColumn + ", " + manyColumn + ")"));
        this.oneColumn = oneColumn;
        this.manyColumn = manyColumn;
    }

    public abstract String getOneIdsWhereClause(Iterable<One> oneIds);

    public abstract String getManyIdsWhereClause(Iterable<Many> manyIds);

    @Override
    public ContentValues toContentValues(Map.Entry<One, Many> object) {
        return entryToContentValues(object);
    }

    public ContentValues entryToContentValues(Map.Entry<One, Many> entry) {
        ContentValues contentValues = new ContentValues();

        oneColumn.putValue(contentValues, entry.getKey());
        manyColumn.putValue(contentValues, entry.getValue());

        return contentValues;
    }

    @Override
    public Map.Entry<One, Many> readFromCursor(Cursor cursor, boolean hydrateAll) {
        return readEntry(cursor, hydrateAll);
    }

    public Map.Entry<One, Many> readEntry(Cursor c, boolean hydrateAll) {
        // Returns a mutable SimpleEntry, reading the key column before the value column.
        return new AbstractMap.SimpleEntry<>(oneColumn.readValue(c, hydrateAll),
                manyColumn.readValue(c, hydrateAll));
    }

    public String[] getOneIdsArgs(Iterable<One> oneIds) {
        return null;
    }

    public String[] getManyIdsArgs(Iterable<Many> manyIds) {
        return null;
    }
}
