package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;

/**
 * Captures ApiResponse<GetSelectableDownTypesResponse> for Gson and keeps the generic payload
 * type.
 */
final class UserApi$24 extends TypeToken<ApiResponse<GetSelectableDownTypesResponse>>
{
}
