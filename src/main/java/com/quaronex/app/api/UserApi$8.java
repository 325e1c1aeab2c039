package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.InfoMessage;

import java.util.List;

/**
 * Keeps InfoMessage as the element type of ApiResponse<List<InfoMessage>>, giving typed entries.
 */
final class UserApi$8 extends TypeToken<ApiResponse<List<InfoMessage>>>
{
}
