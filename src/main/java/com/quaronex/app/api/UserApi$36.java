package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Group;

import java.util.List;

/**
 * Keeps Group as the element type of ApiResponse<List<Group>>, giving typed list entries.
 */
final class UserApi$36 extends TypeToken<ApiResponse<List<Group>>>
{
}
