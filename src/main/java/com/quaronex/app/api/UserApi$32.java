package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Captures ApiResponse<AuthedUser>. Gson reads the payload as an AuthedUser through this type.
 */
final class UserApi$32 extends TypeToken<ApiResponse<AuthedUser>>
{
}
