/*
 * Long-valued column type taking a name plus constraint text at construction.
 */
package com.quaronex.app.data.schema;

class DownToChatsOneColumn extends Column<Long> {

    DownToChatsOneColumn(String name, String constraint) {
        super(name, constraint);
    }

}
