/*
 * String column type built from a name and nothing more.
 */
package com.quaronex.app.data.schema;

final class UserHandleColumn extends Column<String> {

    UserHandleColumn(String name) {
        super(name);
    }

}
