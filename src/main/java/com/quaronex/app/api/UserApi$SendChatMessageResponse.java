package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.models.HydratedChat;

import java.io.Serializable;

/**
 * Returns the awarded points and the updated chat. Missing JSON leaves points at 0 and chat null.
 */
public class UserApi$SendChatMessageResponse
    implements Serializable
{

    public int getPoints()
    {
        return points;
    }

    public HydratedChat getChat()
    {
        return chat;
    }

    @SerializedName("points")
    private int points;
    @SerializedName("chat")
    private HydratedChat chat;
}
