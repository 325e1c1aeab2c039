/*
 * Long column type taking both a name and a constraint string.
 */
package com.quaronex.app.data.schema;

final class UserIdColumn extends Column<Long> {

    UserIdColumn(String name, String constraint) {
        super(name, constraint);
    }

}
