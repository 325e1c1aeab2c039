package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Captures ApiResponse<UserApi$AddChatUserResponse> so the "chat" payload maps to HydratedChat.
 */
final class UserApi$26 extends TypeToken<ApiResponse<UserApi$AddChatUserResponse>>
{
}
