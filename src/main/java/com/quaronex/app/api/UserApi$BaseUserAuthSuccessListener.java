package com.quaronex.app.api;

import android.content.Context;

import com.android.volley.Response;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.Logger;

/**
 * Shared success handling for auth responses. It installs the user's token on the shared client,
 * then stores the whole user under AppStore.userKey.
 */
public class UserApi$BaseUserAuthSuccessListener
    implements Response.Listener<AuthedUser>
{

    public UserApi$BaseUserAuthSuccessListener(Context context)
    {
        mContext = context;
    }

    @Override
    public void onResponse(AuthedUser authedUser)
    {
        Logger.info(UserApi.TAG, (new StringBuilder()).append("Saving user: ").append(authedUser).toString(), true);
        ApiHttpClient.getInstance().setAuthToken(authedUser.getAuthToken());
        AppStore.getInstance(mContext).put(AppStore.userKey, authedUser);
    }

    private Context mContext;
}
