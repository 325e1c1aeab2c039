/*
 * Column type holding Coordinates values, created with a name and nothing else.
 */
package com.quaronex.app.data.schema;

import com.quaronex.app.data.models.Coordinates;

final class UserLastCoordinatesColumn extends Column<Coordinates> {

    UserLastCoordinatesColumn(String name) {
        super(name);
    }

}
