/*
 * String-valued column type whose constructor forwards only the name.
 */
package com.quaronex.app.data.schema;

final class UserNameColumn extends Column<String> {

    UserNameColumn(String name) {
        super(name);
    }

}
