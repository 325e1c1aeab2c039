package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

/**
 * Captures ApiResponse<UserApi$SetIsLikedResponse>. Without the subclass, only the raw ApiResponse
 * type would remain.
 */
final class UserApi$17 extends TypeToken<ApiResponse<UserApi$SetIsLikedResponse>>
{
}
