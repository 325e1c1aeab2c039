package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.o;

import java.util.List;

/**
 * Pairs a token with a list of updates. toString wraps the token in quotes, so a null token prints
 * as 'null'.
 */
public class UserApi$UpdatesResponse
{

    public String getToken()
    {
        return token;
    }

    public List<o> getUpdates()
    {
        return updates;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("UpdatesResponse{token='").append(token).append('\'').append(", updates=").append(updates).append('}').toString();
    }

    @SerializedName("token")
    private String token;
    @SerializedName("updates")
    private List<o> updates;
}
