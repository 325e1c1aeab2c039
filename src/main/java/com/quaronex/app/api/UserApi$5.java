package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Type token for ApiResponse<AuthedUser>. Subclassing preserves the type argument at runtime.
 */
final class UserApi$5 extends TypeToken<ApiResponse<AuthedUser>>
{
}
