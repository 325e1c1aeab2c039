package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Subclassing TypeToken keeps ApiResponse<AuthedUser> as a full generic type at runtime, despite
 * erasure.
 */
final class UserApi$1 extends TypeToken<ApiResponse<AuthedUser>>
{
}
