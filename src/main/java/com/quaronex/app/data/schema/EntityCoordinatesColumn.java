/*
 * Column type holding Coordinates values, constructed from a name only.
 */
package com.quaronex.app.data.schema;

import com.quaronex.app.data.models.Coordinates;

final class EntityCoordinatesColumn extends Column<Coordinates> {

    EntityCoordinatesColumn(String name) {
        super(name);
    }

}
