/*
 * Column type for List of String values, built from a name.
 */
package com.quaronex.app.data.schema;

import java.util.List;

final class DownTypeResponsesColumn extends Column<List<String>> {

    DownTypeResponsesColumn(String name) {
        super(name);
    }

}
