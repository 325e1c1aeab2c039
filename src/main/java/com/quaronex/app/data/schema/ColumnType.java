/*
 * Gives each value kind its SQL type; the two integer kinds share "int" and the two floating kinds
 * share "real".
 */
package com.quaronex.app.data.schema;

enum ColumnType {
    INTEGER("int"),
    LONG("int"),
    FLOAT("real"),
    DOUBLE("real"),
    TEXT("text"),
    SERIALIZABLE("text");

    private String sqlType;

    private ColumnType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSqlType() {
        return sqlType;
    }
}
