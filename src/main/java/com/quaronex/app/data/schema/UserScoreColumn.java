/*
 * Long-valued column type built from just the column name.
 */
package com.quaronex.app.data.schema;

final class UserScoreColumn extends Column<Long> {

    UserScoreColumn(String name) {
        super(name);
    }

}
