package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures ApiResponse<List<Long>>, so numeric JSON elements become Long values rather than
 * Double.
 */
final class UserApi$44 extends TypeToken<ApiResponse<List<Long>>>
{
}
