/*
 * Join table that pairs Long keys with Long values in the columns one and many, both NOT NULL, and
 * builds where clauses by writing the ids straight into the SQL text.
 */
package com.quaronex.app.data.schema;

import com.google.common.base.Joiner;

import java.util.Map;

public class DownToChatsTable extends JoinTable<Long, Long> {

    public DownToChatsTable() {
        super(new DownToChatsOneColumn("one", "NOT NULL"),
                new DownToChatsManyColumn("many", "NOT NULL"));
    }

    @Override
    public String getTableName() {
        return "down_to_chats";
    }

    @Override
    public String getRowWhereClause(Map.Entry<Long, Long> object) {
        // Entry (5, 9) gives each column's string form followed by " = 5 AND " and " = 9"; a null
        // key or value throws on unboxing.
        return oneColumn + " = " + Long.toString(object.getKey())
                + " AND " + manyColumn + " = " + Long.toString(object.getValue());
    }

    @Override
    public String getOneIdsWhereClause(Iterable<Long> oneIds) {
        // Ids [3, 7] give "in (3,7)" after the column; an empty iterable gives "in ()".
        return oneColumn + " in " + "(" + Joiner.on(",").join(oneIds) + ")";
    }

    @Override
    public String getManyIdsWhereClause(Iterable<Long> manyIds) {
        return manyColumn + " in " + "(" + Joiner.on(",").join(manyIds) + ")";
    }
}
