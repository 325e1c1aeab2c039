package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.School;

import java.util.List;

/**
 * Captures ApiResponse<List<School>> so each list element becomes a School.
 */
final class UserApi$9 extends TypeToken<ApiResponse<List<School>>>
{
}
