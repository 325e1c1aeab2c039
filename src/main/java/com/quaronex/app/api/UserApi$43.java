package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.WebDown;

import java.util.List;

/**
 * Keeps WebDown as the element type of ApiResponse<List<WebDown>> during deserialization.
 */
final class UserApi$43 extends TypeToken<ApiResponse<List<WebDown>>>
{
}
