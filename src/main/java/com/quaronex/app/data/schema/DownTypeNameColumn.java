/*
 * String-valued column type; its constructor passes only the name upward.
 */
package com.quaronex.app.data.schema;

final class DownTypeNameColumn extends Column<String> {

    DownTypeNameColumn(String name) {
        super(name);
    }

}
