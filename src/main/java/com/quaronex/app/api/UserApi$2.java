package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.ImportContactsUser;

import java.util.List;

/**
 * Captures ApiResponse<List<ImportContactsUser>> so each list element becomes an
 * ImportContactsUser.
 */
final class UserApi$2 extends TypeToken<ApiResponse<List<ImportContactsUser>>>
{
}
