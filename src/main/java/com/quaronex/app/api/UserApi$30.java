package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Group;

/**
 * Captures the same ApiResponse<Group> type as UserApi$29, through a separate subclass.
 */
final class UserApi$30 extends TypeToken<ApiResponse<Group>>
{
}
