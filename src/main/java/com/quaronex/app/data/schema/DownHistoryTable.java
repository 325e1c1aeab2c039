/*
 * Describes the down_history table, whose rows are matched only by the Long id in the many column.
 * The one column is typed Ignored and is never used in a where clause.
 */
package com.quaronex.app.data.schema;

import com.google.common.base.Joiner;
import com.quaronex.app.util.Ignored;

import java.util.Map;

public class DownHistoryTable extends JoinTable<Ignored, Long> {
    public DownHistoryTable() {
        super(new Column<Ignored>("one", "NOT NULL") {},
            new Column<Long>("many", "NOT NULL") {});
    }

    @Override
    public String getTableName() {
        return "down_history";
    }

    @Override
    public String getRowWhereClause(Map.Entry<Ignored, Long> entry) {
        // The key is not consulted, so the entry (anything, 7) gives "many = 7".
        return manyColumn + " = " + Long.toString(entry.getValue());
    }

    @Override
    public String getOneIdsWhereClause(Iterable<Ignored> oneIds) {
        return null; // No clause for the ignored side.
    }

    @Override
    public String getManyIdsWhereClause(Iterable<Long> manyIds) {
        return manyColumn + " in (" + Joiner.on(",").join(manyIds) + ")";
    }
}
