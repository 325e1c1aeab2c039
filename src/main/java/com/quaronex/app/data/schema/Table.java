/*
 * Holds a table's columns and turns them into SQL: createStatements yields the CREATE TABLE
 * statement followed by one CREATE INDEX per indexed column, while subclasses supply the name, the
 * row mapping and the row where clauses. setColumns must run before any statement or column-name
 * call, because the no-argument constructor leaves the fields null.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.collect.Lists;

import java.util.List;

public abstract class Table<T> {

    private Column[] columns;
    private String[] columnNames;
    private List<String> extraDefinitions;

    Table() {
    }

    public Table(Column[] columns) {
        this(columns, null);
    }

    public Table(Column[] columns, List<String> extraDefinitions) {
        setColumns(columns, extraDefinitions);
    }

    /**
     * Each column is told its position in the array, and its name is copied into columnNames at
     * the same index.
     */
    void setColumns(Column[] columns, List<String> extraDefinitions) {
        this.columns = columns;
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i].setColumnIndex(i);
            columnNames[i] = columns[i].getName();
        }
        this.extraDefinitions = extraDefinitions;
    }

    public abstract String getTableName();

    public abstract ContentValues toContentValues(T object);

    public abstract T readFromCursor(Cursor cursor, boolean hydrateAll);

    public List<String> createStatements() {
        List<String> statements = Lists.newArrayList();

        statements.add(createTableSql());

        for (Column column : columns) {
            if (column.isIndexed()) {
                String tableName = getTableName();
                String columnName = column.getName();
                // For table t and column c this yields "CREATE INDEX t_c_idx ON t (c)".
                statements.add("CREATE INDEX " + tableName + "_" + columnName + "_idx ON " + tableName + " (" + columnName + ")");
            }
        }

        return statements;
    }

    private String createTableSql() {
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE ").append(getTableName()).append(" (");

        for (int i = 0; i < columns.length; i++) {
            // Every column and every extra definition gets a trailing comma and space, cut once
            // below; two columns a, b and one extra x give "CREATE TABLE t (a, b, x)". At least
            // one column or definition is needed for the cut to remove the right characters.
            sb.append(columns[i].definition()).append(", ");
        }
        if (extraDefinitions != null) {
            for (String definition : extraDefinitions) {
                sb.append(definition).append(", ");
            }
        }
        // drop the trailing ", "
        sb.setLength(sb.length() - 2);

        sb.append(")");

        return sb.toString();
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public abstract String getRowWhereClause(T object);

    public String[] getRowSelectionArgs(T object) {
        return null;
    }

    public String dropTableSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    public T fromCursor(Cursor cursor) {
        return readFromCursor(cursor, true);
    }
}
