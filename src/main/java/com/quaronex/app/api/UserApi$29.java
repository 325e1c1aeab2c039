package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Group;

/**
 * Captures ApiResponse<Group> so the payload is read directly as a Group.
 */
final class UserApi$29 extends TypeToken<ApiResponse<Group>>
{
}
