/*
 * Maps ChatUser objects to and from rows of the chat_user table. Each generic IdTable override
 * casts its argument and forwards to a typed method here. All value conversion is done by the
 * Column constants, and their order in COLUMNS is the order handed to IdTable.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.ChatUser;

import java.util.Date;

public class ChatUserTable extends IdTable {
    public static final Column<Long> ID = new Column<Long>("id", "primary key") {};
    public static final Column<Long> ENTITY_ID = new Column<Long>("entity_id") {};
    public static final Column<Long> CHAT_ID = new Column<Long>("chat_id", null, true) {};
    /**
     * time_last_viewed is a Date, which Column stores as Gson JSON text rather than as a number.
     */
    public static final Column<Date> TIME_LAST_VIEWED = new Column<Date>("time_last_viewed") {};
    /**
     * Integer maps to ColumnType.INTEGER, so this column is declared with SQL type int and read
     * with Cursor.getInt.
     */
    public static final Column<Integer> NUM_UNREAD_MESSAGES =
        new Column<Integer>("num_unread_messages") {};

    private static final Column[] COLUMNS = new Column[] {
        ID, ENTITY_ID, CHAT_ID, TIME_LAST_VIEWED, NUM_UNREAD_MESSAGES
    };

    @Override
    public String getIdWhereClause(Object key) {
        return keyEquals((Long) key);
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return chatUserToValues((ChatUser) item);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean isCachedIndexValid) {
        return readChatUser(cursor, isCachedIndexValid);
    }

    public ChatUserTable() { super(COLUMNS); }

    @Override
    public String getTableName() {
        return "chat_user";
    }

    public ContentValues chatUserToValues(ChatUser chatUser) {
        ContentValues values = new ContentValues();
        ID.putValue(values, chatUser.getId());
        ENTITY_ID.putValue(values, chatUser.getEntityId());
        CHAT_ID.putValue(values, chatUser.getChatId());
        TIME_LAST_VIEWED.putValue(values, chatUser.getTimeLastViewed());
        NUM_UNREAD_MESSAGES.putValue(values, chatUser.getNumUnreadMessages());
        return values;
    }

    /**
     * ENTITY_ID and CHAT_ID are unboxed, so they must be present and non-null. NUM_UNREAD_MESSAGES
     * is passed on as an Integer, which is null when the column is NULL or missing from the
     * cursor.
     */
    public ChatUser readChatUser(Cursor cursor, boolean isCachedIndexValid) {
        ChatUser chatUser = new ChatUser();
        chatUser.setId(ID.readValue(cursor, isCachedIndexValid).longValue());
        chatUser.setEntityId(ENTITY_ID.readValue(cursor, isCachedIndexValid).longValue());
        chatUser.setChatId(CHAT_ID.readValue(cursor, isCachedIndexValid).longValue());
        chatUser.setTimeLastViewed(TIME_LAST_VIEWED.readValue(cursor, isCachedIndexValid));
        chatUser.setNumUnreadMessages(NUM_UNREAD_MESSAGES.readValue(cursor, isCachedIndexValid));
        return chatUser;
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        // Ids are joined with commas and no quoting, so an empty iterable yields "id in ()".
        return ID + " in (" + Joiner.on(",").join(ids) + ")";
    }

    public String keyEquals(Long key) { return ID + " = " + key; }
}
