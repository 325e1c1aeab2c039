package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.NewsNotification;

import java.util.List;

/**
 * Keeps NewsNotification as the element type so Gson builds typed list entries.
 */
final class UserApi$18 extends TypeToken<ApiResponse<List<NewsNotification>>>
{
}
