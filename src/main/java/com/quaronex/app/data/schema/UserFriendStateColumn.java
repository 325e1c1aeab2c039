/*
 * Integer-valued column type whose constructor takes only the name.
 */
package com.quaronex.app.data.schema;

final class UserFriendStateColumn extends Column<Integer> {

    UserFriendStateColumn(String name) {
        super(name);
    }

}
