/*
 * Maps Chat objects to and from rows of the chat table. It follows the same pattern as the other
 * IdTable subclasses: static Column constants listed in COLUMNS, a converter to ContentValues, a
 * cursor reader, and where clauses built from ids.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.Chat;

import java.util.Date;

public class ChatTable extends IdTable {
    public static final Column<Long> ID = new Column<Long>("id", "primary key") {};
    /**
     * down_id is flagged as indexed and has no constraint, so its definition is "down_id int".
     */
    public static final Column<Long> DOWN_ID = new Column<Long>("down_id", null, true) {};
    public static final Column<Date> TIME_CREATED = new Column<Date>("time_created") {};
    /**
     * Boolean is not a plain Column type, so is_group is written as Gson JSON text such as "true".
     */
    public static final Column<Boolean> IS_GROUP = new Column<Boolean>("is_group") {};

    private static final Column[] COLUMNS = new Column[] {
        ID, DOWN_ID, TIME_CREATED, IS_GROUP
    };

    @Override
    public String getIdWhereClause(Object key) {
        return keyEquals((Long) key);
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return chatToValues((Chat) item);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean isCachedIndexValid) {
        return readChat(cursor, isCachedIndexValid);
    }

    public ChatTable() {
        super(COLUMNS);
    }

    @Override
    public String getTableName() {
        return "chat";
    }

    public ContentValues chatToValues(Chat chat) {
        ContentValues values = new ContentValues();
        ID.putValue(values, chat.getId());
        DOWN_ID.putValue(values, chat.getDownId());
        TIME_CREATED.putValue(values, chat.getTimeCreated());
        IS_GROUP.putValue(values, chat.isGroup());
        return values;
    }

    /**
     * DOWN_ID is unboxed, so every chat row read here needs a non-null down_id. time_created and
     * is_group are passed to their setters exactly as readValue returns them, which is null when
     * the column is NULL or absent.
     */
    public Chat readChat(Cursor cursor, boolean isCachedIndexValid) {
        Chat chat = new Chat();
        chat.setId(ID.readValue(cursor, isCachedIndexValid).longValue());
        chat.setDownId(DOWN_ID.readValue(cursor, isCachedIndexValid).longValue());
        chat.setTimeCreated(TIME_CREATED.readValue(cursor, isCachedIndexValid));
        chat.setGroup(IS_GROUP.readValue(cursor, isCachedIndexValid));
        return chat;
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        return ID + " in (" + Joiner.on(",").join(ids) + ")";
    }

    /**
     * Builds an equality test on the id column: key 42 gives "id = 42", and a null key gives "id =
     * null".
     */
    public String keyEquals(Long key) { return ID + " = " + key; }
}
