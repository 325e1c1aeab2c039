/*
 * Long column type whose constructor takes a name and a constraint.
 */
package com.quaronex.app.data.schema;

final class DownTypeIdColumn extends Column<Long> {

    DownTypeIdColumn(String name, String constraint) {
        super(name, constraint);
    }

}
