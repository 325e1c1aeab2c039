package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.ServerConstants;

/**
 * Captures ApiResponse<ServerConstants> so the payload is read as one ServerConstants object.
 */
final class UserApi$7 extends TypeToken<ApiResponse<ServerConstants>>
{
}
