package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.DownType;

import java.util.List;

/**
 * Captures ApiResponse<List<DownType>> so each list element becomes a DownType.
 */
final class UserApi$45 extends TypeToken<ApiResponse<List<DownType>>>
{
}
