/*
 * String column type created with a single name argument, no constraint.
 */
package com.quaronex.app.data.schema;

final class DownTypeShortNameColumn extends Column<String> {

    DownTypeShortNameColumn(String name) {
        super(name);
    }

}
