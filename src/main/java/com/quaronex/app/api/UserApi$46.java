package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Entity;

import java.util.List;

/**
 * Keeps Entity as the element type of ApiResponse<List<Entity>> through erasure.
 */
final class UserApi$46 extends TypeToken<ApiResponse<List<Entity>>>
{
}
