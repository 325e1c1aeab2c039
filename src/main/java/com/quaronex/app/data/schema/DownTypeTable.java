/*
 * Maps DownType objects to and from a nine-column table. buildContentValues copies fields into
 * ContentValues for writing, readDownType rebuilds an object from a Cursor, and the id methods
 * produce where clauses with the id written into the SQL text. The static Column instances are
 * shared by every DownTypeTable, and the constructor passes allColumns up to Table, which gives
 * each column its index by array position. The generic overrides take Object and cast, so callers
 * must pass DownType objects and Long ids.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.DownType;

import java.util.List;

public class DownTypeTable extends IdTable {

    public static final Column<Long> idColumn = new DownTypeIdColumn("id", "primary key");
    public static final Column<String> nameColumn = new DownTypeNameColumn("name");
    public static final Column<String> emojiColumn = new DownTypeEmojiColumn("emoji");
    public static final Column<String> shortNameColumn = new DownTypeShortNameColumn("short_name");
    public static final Column<String> emojiImageUrlColumn = new DownTypeEmojiImageUrlColumn("emoji_image_url");
    public static final Column<List<String>> responsesColumn = new DownTypeResponsesColumn("responses");
    public static final Column<List<String>> missedResponsesColumn = new DownTypeMissedResponsesColumn("missed_responses");
    public static final Column<String> verbColumn = new DownTypeVerbColumn("verb");
    public static final Column<String> exampleLocationColumn = new DownTypeExampleLocationColumn("example_location");

    /**
     * Array order sets each column's index, the order of getColumnNames and the column order in
     * CREATE TABLE; reordering changes all three.
     */
    private static final Column[] allColumns = {
            idColumn,
            nameColumn,
            emojiColumn,
            shortNameColumn,
            emojiImageUrlColumn,
            responsesColumn,
            missedResponsesColumn,
            verbColumn,
            exampleLocationColumn
    };

    public DownTypeTable() {
        super(allColumns);
    }

    @Override
    public String getTableName() {
        return "down_type";
    }

    /**
     * Builds a fresh ContentValues on every call, so the caller owns the result.
     */
    public ContentValues buildContentValues(DownType downType) {
        ContentValues contentValues = new ContentValues();

        idColumn.putValue(contentValues, downType.getId());
        nameColumn.putValue(contentValues, downType.getName());
        shortNameColumn.putValue(contentValues, downType.getShortName());
        emojiColumn.putValue(contentValues, downType.getEmoji());
        responsesColumn.putValue(contentValues, downType.getResponses());
        missedResponsesColumn.putValue(contentValues, downType.getMissedResponses());
        verbColumn.putValue(contentValues, downType.getVerb());
        exampleLocationColumn.putValue(contentValues, downType.getExampleLocation());

        return contentValues;
    }

    /**
     * hydrateAll is handed unchanged to every column read; Table.fromCursor passes true.
     */
    public DownType readDownType(Cursor c, boolean hydrateAll) {
        DownType downType = new DownType();

        downType.setId(idColumn.readValue(c, hydrateAll));
        downType.setName(nameColumn.readValue(c, hydrateAll));
        downType.setShortName(shortNameColumn.readValue(c, hydrateAll));
        downType.setEmoji(emojiColumn.readValue(c, hydrateAll));
        downType.setResponses(responsesColumn.readValue(c, hydrateAll));
        downType.setMissedResponses(missedResponsesColumn.readValue(c, hydrateAll));
        downType.setVerb(verbColumn.readValue(c, hydrateAll));
        downType.setExampleLocation(exampleLocationColumn.readValue(c, hydrateAll));

        return downType;
    }

    /**
     * Value 42 gives the id column's string form followed by " = 42"; null gives " = null", since
     * string concatenation prints null that way.
     */
    public String idEquals(Long value) {
        return idColumn + " = " + value;
    }

    @Override
    public String getIdWhereClause(Object id) {
        // A non-Long id throws ClassCastException here.
        return idEquals((Long) id);
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        // Ids [1, 2, 3] give "in (1,2,3)" after the column; Guava's Joiner throws
        // NullPointerException on a null element, and an empty iterable gives "in ()".
        return idColumn + " in " + "(" + Joiner.on(",").join(ids) + ")";
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return buildContentValues((DownType) object);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean hydrateAll) {
        return readDownType(cursor, hydrateAll);
    }
}
