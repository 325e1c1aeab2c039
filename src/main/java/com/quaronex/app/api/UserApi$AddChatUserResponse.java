package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.models.HydratedChat;

/**
 * Wraps the "chat" member. getChat() returns null when the response omits it.
 */
public class UserApi$AddChatUserResponse
{

    public HydratedChat getChat()
    {
        return chat;
    }

    @SerializedName("chat")
    private HydratedChat chat;
}
