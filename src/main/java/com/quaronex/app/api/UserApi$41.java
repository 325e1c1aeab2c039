package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.ChatMessage;

import java.util.List;

/**
 * Captures ApiResponse<List<ChatMessage>> so each element is read as a ChatMessage.
 */
final class UserApi$41 extends TypeToken<ApiResponse<List<ChatMessage>>>
{
}
