package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Group;

/**
 * Captures ApiResponse<Group> so the payload is read directly into a Group.
 */
final class UserApi$35 extends TypeToken<ApiResponse<Group>>
{
}
