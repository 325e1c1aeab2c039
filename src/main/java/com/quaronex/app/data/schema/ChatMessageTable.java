/*
 * Maps ChatMessage objects to and from rows of the chat_message table. The column constants are
 * built once as anonymous Column subclasses and passed, in COLUMNS order, to the IdTable
 * constructor. The generic overrides cast their Object argument and forward to
 * chatMessageToValues, readMessage and keyEquals. Writes go through each Column's putValue and
 * reads through its readValue, so all type conversion happens in Column rather than here.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.quaronex.app.data.models.ChatMessage;

import java.util.Date;

public class ChatMessageTable extends IdTable {
    public static final Column<Long> ID = new Column<Long>("id", "primary key") {};
    public static final Column<Long> ENTITY_ID = new Column<Long>("entity_id") {};
    /**
     * The third argument marks chat_id as indexed, and with no constraint its definition is just
     * "chat_id int".
     */
    public static final Column<Long> CHAT_ID = new Column<Long>("chat_id", null, true) {};
    /**
     * Date is not one of Column's plain types, so time_sent is stored as Gson JSON text.
     */
    public static final Column<Date> TIME_SENT = new Column<Date>("time_sent") {};
    public static final Column<String> TEXT = new Column<String>("text") {};
    public static final Column<Integer> MESSAGE_TYPE = new Column<Integer>("message_type") {};
    public static final Column<String> ACTION_COMPLETED_TEXT =
        new Column<String>("action_completed_text") {};

    private static final Column[] COLUMNS = new Column[] {
        ID, ENTITY_ID, CHAT_ID, TIME_SENT, TEXT, MESSAGE_TYPE, ACTION_COMPLETED_TEXT
    };

    @Override
    public String getIdWhereClause(Object key) {
        return keyEquals((Long) key);
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return chatMessageToValues((ChatMessage) item);
    }

    @Override
    public Object readFromCursor(Cursor cursor, boolean isCachedIndexValid) {
        return readMessage(cursor, isCachedIndexValid);
    }

    public ChatMessageTable() { super(COLUMNS); }

    @Override
    public String getTableName() {
        return "chat_message";
    }

    public ContentValues chatMessageToValues(ChatMessage chatMessage) {
        ContentValues values = new ContentValues();
        ID.putValue(values, chatMessage.getId());
        ENTITY_ID.putValue(values, chatMessage.getEntityId());
        CHAT_ID.putValue(values, chatMessage.getChatId());
        TIME_SENT.putValue(values, chatMessage.getTimeSent());
        TEXT.putValue(values, chatMessage.getText());
        MESSAGE_TYPE.putValue(values, chatMessage.getMessageType());
        ACTION_COMPLETED_TEXT.putValue(values, chatMessage.getActionCompletedText());
        return values;
    }

    /**
     * ID, ENTITY_ID and CHAT_ID are unboxed with longValue, so a row read here must have those
     * columns present and non-null, because readValue returns null for a missing or NULL column.
     * When isCachedIndexValid is true, every column reads at the index cached by setColumnIndex
     * instead of looking itself up by name.
     */
    public ChatMessage readMessage(Cursor cursor, boolean isCachedIndexValid) {
        ChatMessage message = new ChatMessage();
        message.setId(ID.readValue(cursor, isCachedIndexValid).longValue());
        message.setEntityId(ENTITY_ID.readValue(cursor, isCachedIndexValid).longValue());
        message.setChatId(CHAT_ID.readValue(cursor, isCachedIndexValid).longValue());
        message.setTimeSent(TIME_SENT.readValue(cursor, isCachedIndexValid));
        message.setText(TEXT.readValue(cursor, isCachedIndexValid));
        message.setMessageType(MESSAGE_TYPE.readValue(cursor, isCachedIndexValid));
        message.setActionCompletedText(ACTION_COMPLETED_TEXT.readValue(cursor, isCachedIndexValid));
        return message;
    }

    @Override
    public String getIdsWhereClause(Iterable ids) {
        // Column.toString gives the column name, so ids 1, 2 and 3 yield "id in (1,2,3)"; the ids
        // are joined without quoting.
        return ID + " in (" + Joiner.on(",").join(ids) + ")";
    }

    public String keyEquals(Long key) { return ID + " = " + key; }
}
