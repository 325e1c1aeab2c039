/*
 * Describes the chats_to_chat_messages link table, which holds two NOT NULL Long columns named one
 * and many. It builds the where clauses JoinTable uses to match a single pair or the rows for a
 * set of ids on either side.
 */
package com.quaronex.app.data.schema;

import com.google.common.base.Joiner;

import java.util.Map;

public class ChatsToChatMessagesTable extends JoinTable<Long, Long> {
    public ChatsToChatMessagesTable() {
        super(new Column<Long>("one", "NOT NULL") {},
            new Column<Long>("many", "NOT NULL") {});
    }

    @Override
    public String getTableName() {
        return "chats_to_chat_messages";
    }

    @Override
    public String getRowWhereClause(Map.Entry<Long, Long> value) {
        // An entry (5, 9) yields "one = 5 AND many = 9". Long.toString unboxes its argument, so a
        // null key or value throws.
        return oneColumn + " = " + Long.toString(value.getKey()) + " AND " +
            manyColumn + " = " + Long.toString(value.getValue());
    }

    @Override
    public String getOneIdsWhereClause(Iterable<Long> oneIds) {
        return oneColumn + " in (" + Joiner.on(",").join(oneIds) + ")";
    }

    @Override
    public String getManyIdsWhereClause(Iterable<Long> manyIds) {
        return manyColumn + " in (" + Joiner.on(",").join(manyIds) + ")";
    }
}
