/*
 * String-valued column type with a name-only package-private constructor.
 */
package com.quaronex.app.data.schema;

final class EntityNameColumn extends Column<String> {

    EntityNameColumn(String name) {
        super(name);
    }

}
