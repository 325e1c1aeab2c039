package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Type token for ApiResponse<AuthedUser>, the same shape as the other AuthedUser tokens.
 */
final class UserApi$33 extends TypeToken<ApiResponse<AuthedUser>>
{
}
