package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Another ApiResponse<AuthedUser> token, needed so the generic payload type is not erased.
 */
final class UserApi$31 extends TypeToken<ApiResponse<AuthedUser>>
{
}
