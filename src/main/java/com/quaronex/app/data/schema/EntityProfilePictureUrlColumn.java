/*
 * String column type constructed from a single name argument.
 */
package com.quaronex.app.data.schema;

final class EntityProfilePictureUrlColumn extends Column<String> {

    EntityProfilePictureUrlColumn(String name) {
        super(name);
    }

}
