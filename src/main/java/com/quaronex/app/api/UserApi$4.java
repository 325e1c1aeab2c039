package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures ApiResponse<List<UserApi$InviteSection>> so each section is read with its contacts.
 */
final class UserApi$4 extends TypeToken<ApiResponse<List<UserApi$InviteSection>>>
{
}
