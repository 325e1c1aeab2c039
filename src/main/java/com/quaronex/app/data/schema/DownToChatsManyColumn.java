/*
 * Long-valued column type, created from a name and a constraint string.
 */
package com.quaronex.app.data.schema;

class DownToChatsManyColumn extends Column<Long> {

    DownToChatsManyColumn(String name, String constraint) {
        super(name, constraint);
    }

}
