/*
 * Base for tables whose rows carry an id. The row where clause comes from getIdWhereClause applied
 * to the object's getId, and the selection args default to null, so subclasses relying on these
 * defaults must write the id value into the clause text itself.
 */
package com.quaronex.app.data.schema;

import com.quaronex.app.data.base.Identifiable;

public abstract class IdTable<IdType, ValueType extends Identifiable<IdType>> extends Table<ValueType> {

    public IdTable(Column[] columns) {
        super(columns);
    }

    @Override
    public String getRowWhereClause(ValueType object) {
        return getRowIdWhereClause(object);
    }

    @Override
    public String[] getRowSelectionArgs(ValueType object) {
        return getRowIdArgs(object);
    }

    public String getRowIdWhereClause(ValueType object) {
        return getIdWhereClause(object.getId());
    }

    public abstract String getIdWhereClause(IdType id);

    public abstract String getIdsWhereClause(Iterable<IdType> ids);

    public String[] getRowIdArgs(ValueType object) {
        return getIdArgs(object.getId());
    }

    public String[] getIdArgs(IdType id) {
        return null;
    }

    public String[] getIdsArgs(Iterable<IdType> ids) {
        return null;
    }
}
