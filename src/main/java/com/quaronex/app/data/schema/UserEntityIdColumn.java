/*
 * Long-valued column type created from a name without any constraint.
 */
package com.quaronex.app.data.schema;

final class UserEntityIdColumn extends Column<Long> {

    UserEntityIdColumn(String name) {
        super(name);
    }

}
