package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Captures ApiResponse<AuthedUser> at runtime so Gson can fill in the generic payload.
 */
final class UserApi$10 extends TypeToken<ApiResponse<AuthedUser>>
{
}
