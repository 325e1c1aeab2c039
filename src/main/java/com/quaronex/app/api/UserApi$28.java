package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Token for ApiResponse<UserApi$GetFriendsResponse>, which holds lists of friends, contacts and
 * groups.
 */
final class UserApi$28 extends TypeToken<ApiResponse<UserApi$GetFriendsResponse>>
{
}
