/*
 * Records one entity's place in a chat: when it last viewed the chat and how many messages are
 * unread, filled by Gson from JSON and changed through the setters. equals and hashCode work on
 * id, entityId, the view time and the unread count. chatId takes part in neither of them, nor in
 * toString.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;
import java.util.Date;

/**
 * A user in a chat
 */
public class ChatUser implements Identifiable<Long>, Serializable {
    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "entity_id")
    private long entityId;

    @SerializedName(value = "chat_id")
    private long chatId;

    @SerializedName(value = "time_last_viewed")
    private Date timeLastViewed;

    @SerializedName(value = "num_unread_messages")
    private int numUnreadMessages;

    public ChatUser() {

    }

    /**
     * Copies every field. timeLastViewed is shared with the source rather than cloned, and a null
     * argument throws NullPointerException.
     */
    public ChatUser(ChatUser user) {
        id = user.getId();
        chatId = user.getChatId();
        entityId = user.getEntityId();
        timeLastViewed = user.getTimeLastViewed();
        numUnreadMessages = user.getNumUnreadMessages();
    }

    @Override
    public Long getId() {
        return id;
    }

    public long getEntityId() {
        return entityId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public Date getTimeLastViewed() {
        return timeLastViewed;
    }

    public int getNumUnreadMessages() {
        return numUnreadMessages;
    }

    public void setNumUnreadMessages(int numUnreadMessages) {
        this.numUnreadMessages = numUnreadMessages;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setTimeLastViewed(Date timeLastViewed) {
        this.timeLastViewed = timeLastViewed;
    }

    @Override
    public String toString() {
        return "ChatUser{" +
                "id=" + id +
                ", entityId=" + entityId +
                ", timeLastViewed='" + timeLastViewed + '\'' +
                ", numUnreadMessages=" + numUnreadMessages +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean ret;
        if (this == o) {
            ret = true;
        } else if (o == null || getClass() != o.getClass()) {
            ret = false;
        } else {
            ChatUser chatUser = (ChatUser) o;

            // getId returns a boxed long, so the ids are compared by value. A null timeLastViewed
            // matches only another null.
            ret = getId().equals(chatUser.getId())
                    && getEntityId() == chatUser.getEntityId()
                    && getNumUnreadMessages() == chatUser.getNumUnreadMessages()
                    && (getTimeLastViewed() != null ? getTimeLastViewed().equals(chatUser.getTimeLastViewed()) : chatUser.getTimeLastViewed() == null);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Mirrors equals. For example, id 7, entityId 0, no view time and 2 unread give ((7*31 +
        // 0)*31 + 0)*31 + 2 = 208539.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (int) (getEntityId() ^ (getEntityId() >>> 32));
        result = 31 * result + (getTimeLastViewed() != null ? getTimeLastViewed().hashCode() : 0);
        result = 31 * result + getNumUnreadMessages();
        return result;
    }
}
