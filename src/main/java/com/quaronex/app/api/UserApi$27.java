package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Captures ApiResponse<UserApi$DeleteChatUserResponse>. Its payload has the same shape as the
 * add-user response.
 */
final class UserApi$27 extends TypeToken<ApiResponse<UserApi$DeleteChatUserResponse>>
{
}
