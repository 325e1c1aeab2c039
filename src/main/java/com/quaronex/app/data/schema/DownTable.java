/*
 * Maps Down objects to and from rows of the down table. Like the chat tables, it lists static
 * Column constants in COLUMNS for IdTable, converts through each Column's putValue and readValue,
 * and builds id where clauses by joining raw ids. Its non-plain fields, which are Boolean, Date
 * and List<Long>, are all stored as Gson JSON text.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.Down;

import java.util.Date;
import java.util.List;

public class DownTable extends IdTable {
    public static final Column<Long> ID = new Column<Long>("id", "primary key") {};
    public static final Column<Long> USER_ID = new Column<Long>("user_id") {};
    public static final Column<String> DOWN_TYPE_EMOJI = new Column<String>("down_type_emoji") {};
    public static final Column<String> DOWN_TYPE_NAME = new Column<String>("down_type_name") {};
    public static final Column<String> LOCATION = new Column<String>("location") {};
    public static final Column<String> DESCRIPTION = new Column<String>("description") {};
    public static final Column<String> DETAILS = new Column<String>("details") {};
    /**
     * Boolean becomes a SERIALIZABLE column, so this flag is kept as JSON text rather than as 0 or
     * 1.
     */
    public static final Column<Boolean> NOTIFICATION_SEEN =
        new Column<Boolean>("notification_seen") {};
    public static final Column<Date> TIME_STARTED = new Column<Date>("time_started") {};
    /**
     * The stored column name is groupable_users. The list is written as a JSON array, so 3 and 4
     * are stored as "[3,4]".
     */
    public static final Column<List<Long>> GROUPABLE_USER_IDS =
        new Column<List<Long>>("groupable_users") {};
    public static final Column<String> GROUP_NAME = new Column<String>("group_name") {};
    /**
     * Long maps to SQL type int, and num_participants is read back with Cursor.getLong.
     */
    public static final Column<Long> NUM_PARTICIPANTS = new Column<Long>("num_participants") {};

    private static final Column[] COLUMNS = new Column[] {
        ID, USER_ID, DOWN_TYPE_EMOJI, DOWN_TYPE_NAME, LOCATION,
        DESCRIPTION, DETAILS, NOTIFICATION_SEEN, TIME_STARTED, GROUPABLE_USER_IDS,
        GROUP_NAME, NUM_PARTICIPANTS
    };

    @Override
    public String getIdWhereClause(Object key) {
        return keyEquals((Long) key);
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return downToValues((Down) item);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean isCachedIndexValid) {
        return readDown(cursor, isCachedIndexValid);
    }

    public DownTable() {
        super(COLUMNS);
    }

    @Override
    public String getTableName() {
        return "down";
    }

    public ContentValues downToValues(Down down) {
        ContentValues values = new ContentValues();
        ID.putValue(values, down.getId());
        USER_ID.putValue(values, down.getUserId());
        DOWN_TYPE_EMOJI.putValue(values, down.getDownTypeEmoji());
        DOWN_TYPE_NAME.putValue(values, down.getDownTypeName());
        LOCATION.putValue(values, down.getLocation());
        DESCRIPTION.putValue(values, down.getDescription());
        DETAILS.putValue(values, down.getDetails());
        NOTIFICATION_SEEN.putValue(values, down.isNotificationSeen());
        TIME_STARTED.putValue(values, down.getTimeStarted());
        GROUPABLE_USER_IDS.putValue(values, down.getGroupableUserIds());
        GROUP_NAME.putValue(values, down.getGroupName());
        NUM_PARTICIPANTS.putValue(values, down.getNumParticipants());
        return values;
    }

    /**
     * The arguments follow the Down constructor's parameter order, not COLUMNS order:
     * NOTIFICATION_SEEN and GROUPABLE_USER_IDS come before DETAILS and TIME_STARTED, so a new
     * field must be placed to match that constructor. ID is passed as a Long that can be null,
     * while USER_ID is unboxed and must be present and non-null.
     */
    public Down readDown(Cursor cursor, boolean isCachedIndexValid) {
        return new Down(ID.readValue(cursor, isCachedIndexValid),
            USER_ID.readValue(cursor, isCachedIndexValid).longValue(),
            DOWN_TYPE_EMOJI.readValue(cursor, isCachedIndexValid),
            DOWN_TYPE_NAME.readValue(cursor, isCachedIndexValid),
            LOCATION.readValue(cursor, isCachedIndexValid),
            DESCRIPTION.readValue(cursor, isCachedIndexValid),
            NOTIFICATION_SEEN.readValue(cursor, isCachedIndexValid),
            GROUPABLE_USER_IDS.readValue(cursor, isCachedIndexValid),
            DETAILS.readValue(cursor, isCachedIndexValid),
            TIME_STARTED.readValue(cursor, isCachedIndexValid),
            GROUP_NAME.readValue(cursor, isCachedIndexValid),
            NUM_PARTICIPANTS.readValue(cursor, isCachedIndexValid));
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        // Ids are concatenated unquoted by Joiner, so ids 10 and 11 give "id in (10,11)". Joiner
        // throws on a null element.
        return ID + " in (" + Joiner.on(",").join(ids) + ")";
    }

    /**
     * Used by getIdWhereClause; key 5 gives "id = 5".
     */
    public String keyEquals(Long key) { return ID + " = " + key; }
}
