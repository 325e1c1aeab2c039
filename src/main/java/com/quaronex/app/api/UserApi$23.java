package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Token for an AuthedUser response. getType() returns the full parameterized type.
 */
final class UserApi$23 extends TypeToken<ApiResponse<AuthedUser>>
{
}
