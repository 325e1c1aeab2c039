package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.NewsNotification;

import java.util.List;

/**
 * Type token for a NewsNotification list response, keeping the element type across erasure.
 */
final class UserApi$39 extends TypeToken<ApiResponse<List<NewsNotification>>>
{
}
