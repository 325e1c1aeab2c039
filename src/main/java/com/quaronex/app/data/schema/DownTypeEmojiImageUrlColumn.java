/*
 * String-valued column type, built from just a column name here.
 */
package com.quaronex.app.data.schema;

final class DownTypeEmojiImageUrlColumn extends Column<String> {

    DownTypeEmojiImageUrlColumn(String name) {
        super(name);
    }

}
