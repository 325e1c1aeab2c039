/*
 * String column type whose constructor forwards just the name to Column.
 */
package com.quaronex.app.data.schema;

final class DownTypeVerbColumn extends Column<String> {

    DownTypeVerbColumn(String name) {
        super(name);
    }

}
