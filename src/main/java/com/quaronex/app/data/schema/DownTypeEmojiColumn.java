/*
 * String column type whose only constructor argument is the column name.
 */
package com.quaronex.app.data.schema;

final class DownTypeEmojiColumn extends Column<String> {

    DownTypeEmojiColumn(String name) {
        super(name);
    }

}
