/*
 * Boolean column type constructed from the column name only.
 */
package com.quaronex.app.data.schema;

final class UserIsMutedColumn extends Column<Boolean> {

    UserIsMutedColumn(String name) {
        super(name);
    }

}
