/*
 * Chat variant that also reads from JSON the ids of its member users and the ids of its messages.
 * Both lists can be read and replaced through accessors, and each stays null when the JSON omits
 * it.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WebChat extends Chat implements Serializable {

    @SerializedName("chat_user_ids")
    private List<Long> chatUserIds;


    @SerializedName("message_ids")
    private List<Long> messagesIds;

    public List<Long> getChatUserIds() {
        return chatUserIds;
    }

    public List<Long> getMessagesIds() {
        return messagesIds;
    }

    public void setChatUserIds(List<Long> chatUserIds) {
        this.chatUserIds = chatUserIds;
    }

    public void setMessagesIds(List<Long> messagesIds) {
        this.messagesIds = messagesIds;
    }


}
