/*
 * Adds a chat's user list and message list to the base Chat data copied through super(chat). The
 * constructor and the setters store the given lists themselves. The two id getters return lazy
 * Guava views over whichever lists are set when they are called. equals and hashCode extend the
 * parent's result with both lists, so two chats with the same base data but different users or
 * messages are not equal.
 */
package com.quaronex.app.data.models;

import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.quaronex.app.util.IdFunction;

import java.io.Serializable;
import java.util.List;

/**
 * Model for a chat that includes its users and messages.
 */
public class HydratedChat extends Chat implements Serializable {

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("users")
    private List<HydratedChatUser> users;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("messages")
    private List<HydratedChatMessage> messages;

    public HydratedChat(Chat chat, List<HydratedChatUser> users, List<HydratedChatMessage> messages) {
        super(chat);
        this.users = users;
        this.messages = messages;
    }

    public List<HydratedChatUser> getUsers() {
        return users;
    }

    public List<HydratedChatMessage> getMessages() {
        return messages;
    }

    public void setUsers(List<HydratedChatUser> users) {
        this.users = users;
    }

    public void setMessages(List<HydratedChatMessage> messages) {
        this.messages = messages;
    }

    /**
     * Lists.transform needs a non-null list, so users must be set before this is called; the
     * returned view follows later changes to that same list but not a later setUsers.
     * getMessagesIds below works the same way on messages.
     */
    public List<Long> getChatUserIds() {
        return Lists.transform(users, new IdFunction<Long>());
    }

    public List<Long> getMessagesIds() {
        return Lists.transform(messages, new IdFunction<Long>());
    }

    @Override
    public String toString() {
        return "HydratedChat{" +
                "users=" + users +
                ", messages=" + messages +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a HydratedChat never equals a plain Chat, even when their
        // base fields match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HydratedChat that = (HydratedChat) o;

        // Null-safe comparison: two null lists count as equal, while a null list and a non-null
        // one do not.
        if (getUsers() != null ? !getUsers().equals(that.getUsers()) : that.getUsers() != null)
            return false;
        return !(getMessages() != null ? !getMessages().equals(that.getMessages()) : that.getMessages() != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds each list's hash into the parent's with the usual 31 multiplier, using 0 for a
        // null list, so equal chats always hash alike.
        result = 31 * result + (getUsers() != null ? getUsers().hashCode() : 0);
        result = 31 * result + (getMessages() != null ? getMessages().hashCode() : 0);
        return result;
    }
}
