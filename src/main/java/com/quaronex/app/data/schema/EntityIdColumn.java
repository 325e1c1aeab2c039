/*
 * Long column type built from a name and a constraint string.
 */
package com.quaronex.app.data.schema;

final class EntityIdColumn extends Column<Long> {

    EntityIdColumn(String name, String constraint) {
        super(name, constraint);
    }

}
