package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the same type as UserApi$15, declared as its own anonymous class.
 */
final class UserApi$16 extends TypeToken<ApiResponse<UserApi$SendChatMessageResponse>>
{
}
