package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Type token for ApiResponse<AuthedUser>. Declaring a subclass is what keeps the type argument.
 */
final class UserApi$14 extends TypeToken<ApiResponse<AuthedUser>>
{
}
