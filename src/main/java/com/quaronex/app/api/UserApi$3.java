package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.PhoneContact;

import java.util.List;

/**
 * Keeps PhoneContact as the element type of ApiResponse<List<PhoneContact>> during
 * deserialization.
 */
final class UserApi$3 extends TypeToken<ApiResponse<List<PhoneContact>>>
{
}
