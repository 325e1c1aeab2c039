/*
 * Boolean-valued column type, created from the column name alone.
 */
package com.quaronex.app.data.schema;

final class EntityIsUserColumn extends Column<Boolean> {

    EntityIsUserColumn(String name) {
        super(name);
    }

}
