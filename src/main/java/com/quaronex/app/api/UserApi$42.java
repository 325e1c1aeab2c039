package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.ChatUser;

import java.util.List;

/**
 * Captures ApiResponse<List<ChatUser>>, keeping the element type for Gson at runtime.
 */
final class UserApi$42 extends TypeToken<ApiResponse<List<ChatUser>>>
{
}
