/*
 * String column type constructed with a name and no constraint.
 */
package com.quaronex.app.data.schema;

final class DownTypeExampleLocationColumn extends Column<String> {

    DownTypeExampleLocationColumn(String name) {
        super(name);
    }

}
