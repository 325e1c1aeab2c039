package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Another ApiResponse<AuthedUser> token. Subclassing lets its type argument survive erasure.
 */
final class UserApi$19 extends TypeToken<ApiResponse<AuthedUser>>
{
}
