package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.FacebookFriend;

import java.util.List;

/**
 * Captures ApiResponse<List<FacebookFriend>> so each list element becomes a FacebookFriend.
 */
final class UserApi$38 extends TypeToken<ApiResponse<List<FacebookFriend>>>
{
}
