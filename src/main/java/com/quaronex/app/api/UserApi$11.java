package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Captures the same type as the other AuthedUser tokens, but as its own class.
 */
final class UserApi$11 extends TypeToken<ApiResponse<AuthedUser>>
{
}
