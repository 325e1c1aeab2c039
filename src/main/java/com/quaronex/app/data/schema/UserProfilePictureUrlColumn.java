/*
 * String column type created from one name argument, no constraint.
 */
package com.quaronex.app.data.schema;

final class UserProfilePictureUrlColumn extends Column<String> {

    UserProfilePictureUrlColumn(String name) {
        super(name);
    }

}
