package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.NewsNotification;

import java.util.List;

/**
 * Type token for a NewsNotification list response, the same shape as UserApi$18.
 */
final class UserApi$20 extends TypeToken<ApiResponse<List<NewsNotification>>>
{
}
