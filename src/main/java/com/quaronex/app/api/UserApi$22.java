package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.NewsNotification;

import java.util.List;

/**
 * Captures ApiResponse<List<NewsNotification>> and keeps every nested type argument.
 */
final class UserApi$22 extends TypeToken<ApiResponse<List<NewsNotification>>>
{
}
