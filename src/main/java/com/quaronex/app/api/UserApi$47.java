package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.User;

import java.util.List;

/**
 * Captures ApiResponse<List<User>> so Gson builds typed User entries in the list.
 */
final class UserApi$47 extends TypeToken<ApiResponse<List<User>>>
{
}
