package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.AuthedUser;

/**
 * Subclassing TypeToken records ApiResponse<AuthedUser>, which a plain class literal cannot
 * express.
 */
final class UserApi$21 extends TypeToken<ApiResponse<AuthedUser>>
{
}
