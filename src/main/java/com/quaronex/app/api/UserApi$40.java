package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.WebChat;

import java.util.List;

/**
 * Keeps WebChat as the element type so list entries are typed, not generic maps.
 */
final class UserApi$40 extends TypeToken<ApiResponse<List<WebChat>>>
{
}
