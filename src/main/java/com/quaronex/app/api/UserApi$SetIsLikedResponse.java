package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds only the points value, which stays 0 when the response omits it.
 */
public class UserApi$SetIsLikedResponse
    implements Serializable
{

    public int getPoints()
    {
        return points;
    }

    @SerializedName("points")
    private int points;
}
