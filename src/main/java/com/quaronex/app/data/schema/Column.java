/*
 * Describes one typed SQLite column and converts its values between Java objects, ContentValues
 * and Cursor rows. The constructor picks a ColumnType from the resolved type argument T. Integer,
 * Long, Float, Double and String get native column types. Anything else, such as Date, Boolean or
 * List<Long>, becomes SERIALIZABLE and is stored as Gson JSON text. definition() yields the SQL
 * column clause and putValue writes values. readValue reads either at a cached index set by
 * setColumnIndex or by looking the name up in the cursor.
 */
package com.quaronex.app.data.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.reflect.TypeToken;
import com.quaronex.app.util.GsonFactory;

public abstract class Column<T> {
    private static final String TAG = Column.class.getName();

    private final String name;
    private final String constraint;
    private final TypeToken<T> typeToken;
    private final ColumnType columnType;
    private final boolean indexed;
    /**
     * Cached cursor position, used when readValue is told the cache is valid; it stays 0 until
     * setColumnIndex is called.
     */
    private int columnIndex;

    public Column(String name) {
        this(name, null /* constraint */);
    }

    public Column(String name, String constraint) {
        this(name, constraint, false /* indexed */);
    }

    public Column(String name, String constraint, boolean indexed) {
        this.name = name;
        this.constraint = constraint;
        // Resolves T from the concrete (anonymous) column subclass.
        this.typeToken = new TypeToken<T>(getClass()) {};
        this.indexed = indexed;

        // Figure out the ColumnType.
        if (typeToken.equals(TypeToken.of(Integer.class))) {
            columnType = ColumnType.INTEGER;
        } else if (typeToken.equals(TypeToken.of(Long.class))) {
            columnType = ColumnType.LONG;
        } else if (typeToken.equals(TypeToken.of(Float.class))) {
            columnType = ColumnType.FLOAT;
        } else if (typeToken.equals(TypeToken.of(Double.class))) {
            columnType = ColumnType.DOUBLE;
        } else if (typeToken.equals(TypeToken.of(String.class))) {
            columnType = ColumnType.TEXT;
        } else {
            // In all other situations, we need to serialize.
            columnType = ColumnType.SERIALIZABLE;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isIndexed() {
        return indexed;
    }

    /**
     * For example, ChatTable's ID gives "id int primary key", and a column with a null constraint
     * gives only its name and SQL type.
     */
    public String definition() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append(' ').append(columnType.getSqlType());
        if (constraint != null) builder.append(' ').append(constraint);
        return builder.toString();
    }

    public void putValue(ContentValues values, T value) {
        if (columnType == ColumnType.INTEGER) {
            values.put(name, (Integer) value);
        } else if (columnType == ColumnType.LONG) {
            values.put(name, (Long) value);
        } else if (columnType == ColumnType.FLOAT) {
            values.put(name, (Float) value);
        } else if (columnType == ColumnType.DOUBLE) {
            values.put(name, (Double) value);
        } else if (columnType == ColumnType.TEXT) {
            values.put(name, (String) value);
        } else if (columnType == ColumnType.SERIALIZABLE) {
            // The JSON is produced with the full generic type, so a List<Long> holding 3 and 4 is
            // written as "[3,4]".
            values.put(name, GsonFactory.createGson().toJson(value, typeToken.getType()));
        } else {
            // This shouldn't happen.
            throw new UnsupportedOperationException("Cannot put type into content values! " +
                typeToken.toString());
        }
    }

    public T readValue(Cursor cursor, boolean isCachedIndexValid) {
        // A name lookup returns -1 when the cursor lacks the column, and readValueAt turns that
        // into null.
        return readValueAt(cursor, isCachedIndexValid ? columnIndex : cursor.getColumnIndex(name));
    }

    public T readValueAt(Cursor cursor, int index) {
        T result = null;
        // An out-of-range index and an SQL NULL both leave the result null, so callers that unbox
        // must know the column is filled.
        if (index >= 0 && index < cursor.getColumnCount() && !cursor.isNull(index)) {
            if (columnType == ColumnType.INTEGER) {
                result = (T) new Integer(cursor.getInt(index));
            } else if (columnType == ColumnType.LONG) {
                result = (T) new Long(cursor.getLong(index));
            } else if (columnType == ColumnType.FLOAT) {
                result = (T) new Float(cursor.getFloat(index));
            } else if (columnType == ColumnType.DOUBLE) {
                result = (T) new Double(cursor.getDouble(index));
            } else if (columnType == ColumnType.TEXT) {
                result = (T) cursor.getString(index);
            } else if (columnType == ColumnType.SERIALIZABLE) {
                // Each read builds a new Gson from GsonFactory and parses the stored text with the
                // same generic type that putValue used.
                result = GsonFactory.createGson().fromJson(cursor.getString(index), typeToken.getType());
            } else {
                // This shouldn't happen.
                throw new UnsupportedOperationException("Can't handle this column type correctly!");
            }
        } // If we had a NULL or invalid column, leave the result null.
        return result;
    }

    // Package-private so that the table classes can set it.
    void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    @Override
    public String toString() {
        return name;
    }
}
