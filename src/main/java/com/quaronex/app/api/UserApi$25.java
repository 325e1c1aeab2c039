package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Token for ApiResponse<UserApi$UpdatesResponse>, whose payload holds a token and a list of
 * updates.
 */
final class UserApi$25 extends TypeToken<ApiResponse<UserApi$UpdatesResponse>>
{
}
