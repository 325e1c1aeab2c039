package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Captures ApiResponse<AuthedUser> so the payload is read as an AuthedUser.
 */
final class UserApi$6 extends TypeToken<ApiResponse<AuthedUser>>
{
}
