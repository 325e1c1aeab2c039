package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Captures ApiResponse<UserApi$SendChatMessageResponse> so the payload is read into that response
 * class.
 */
final class UserApi$15 extends TypeToken<ApiResponse<UserApi$SendChatMessageResponse>>
{
}
