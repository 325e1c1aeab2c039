/*
 * Extends Down with the list of chat ids that the server sends alongside a down.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A down as the server sends it: Down with the ids of its chats, which stay null when absent from
 * the JSON.
 */
public class WebDown extends Down implements Serializable {

    @SerializedName("chat_ids")
    private List<Long> chatIds;

    /**
     * Builds the Down part through Down's own constructor and keeps the given list as it is,
     * without copying it.
     */
    public WebDown(Down down, List<Long> chatIds) {
        super(down);
        this.chatIds = chatIds;
    }

    public List<Long> getChatIds() {
        return chatIds;
    }
}
