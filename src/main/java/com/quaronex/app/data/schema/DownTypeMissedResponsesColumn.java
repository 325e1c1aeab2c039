/*
 * Column type holding lists of strings, constructed from a name only.
 */
package com.quaronex.app.data.schema;

import java.util.List;

final class DownTypeMissedResponsesColumn extends Column<List<String>> {

    DownTypeMissedResponsesColumn(String name) {
        super(name);
    }

}
