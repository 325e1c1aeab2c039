/*
 * Represents one chat entry that Gson fills from JSON: an entity id, the chat id, the send time,
 * the text, a type code and the text for a completed action. Copy and convenience constructors
 * build instances in code. equals, hashCode and toString use every field except chatId.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;
import java.util.Date;

/**
 * A message in a chat
 */
public class ChatMessage implements Identifiable<Long>, Serializable {

    /**
     * Values for messageType. The five-argument constructor picks TEXT by itself, while the
     * no-argument constructor leaves 0, which matches none of these.
     */
    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_ADD_USER = 2;
    public static final int MESSAGE_TYPE_ADD_USER_COMPLETED = 3;
    public static final int MESSAGE_TYPE_ADDED_USER = 4;
    public static final int MESSAGE_TYPE_DELETED_USER = 5;
    public static final int MESSAGE_TYPE_USER_LEFT = 6;
    public static final int MESSAGE_TYPE_AUTO_ADDED_USER = 7;


    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "entity_id")
    private long entityId;

    @SerializedName(value = "chat_id")
    private long chatId;

    @SerializedName(value = "time_sent")
    private Date timeSent;

    @SerializedName(value = "text")
    private String text;

    @SerializedName(value = "message_type")
    private int messageType;

    @SerializedName(value = "action_completed_text")
    private String actionCompletedText;

    /**
     * Leaves every field at its default, 0 or null, until deserialization or the setters fill it.
     */
    public ChatMessage() {

    }

    /**
     * Copies all seven fields. timeSent is the same Date object as in the source, so the two
     * messages share it.
     */
    public ChatMessage(ChatMessage message) {
        id = message.getId();
        entityId = message.getEntityId();
        chatId = message.getChatId();
        timeSent = message.getTimeSent();
        text = message.getText();
        messageType = message.getMessageType();
        actionCompletedText = message.getActionCompletedText();
    }

    /**
     * Builds a text message: messageType becomes MESSAGE_TYPE_TEXT, and actionCompletedText stays
     * null.
     */
    public ChatMessage(long id, long entityId, long chatId, Date timeSent, String text) {
        this.id = id;
        this.entityId = entityId;
        this.chatId = chatId;
        this.timeSent = timeSent;
        this.text = text;
        messageType = MESSAGE_TYPE_TEXT;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEntityId() {
        return entityId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public Date getTimeSent() {
        return timeSent;
    }

    public void setTimeSent(Date timeSent) {
        this.timeSent = timeSent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int type) {
        messageType = type;
    }

    public String getActionCompletedText() {
        return actionCompletedText;
    }

    public void setActionCompletedText(String actionCompletedText) {
        this.actionCompletedText = actionCompletedText;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "id=" + id +
                ", entityId=" + entityId +
                ", timeSent=" + timeSent +
                ", text='" + text + '\'' +
                ", messageType=" + messageType +
                ", actionCompletedText='" + actionCompletedText + '\'' +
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
            ChatMessage that = (ChatMessage) o;

            // chatId is not compared, so two messages in different chats with the same id, entity,
            // type, time and texts count as equal. Each nullable field matches when both sides are
            // null.
            ret = getId().equals(that.getId())
                    && getEntityId() == that.getEntityId()
                    && getMessageType() == that.getMessageType()
                    && (getTimeSent() != null ? getTimeSent().equals(that.getTimeSent()) : that.getTimeSent() == null)
                    && (getText() != null ? getText().equals(that.getText()) : that.getText() == null)
                    && (getActionCompletedText() != null ? getActionCompletedText().equals(that.getActionCompletedText()) : that.getActionCompletedText() == null);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Each long is folded by XOR of its halves, so entityId 3
        // contributes 3, and a null reference adds 0.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (int) (getEntityId() ^ (getEntityId() >>> 32));
        result = 31 * result + (getTimeSent() != null ? getTimeSent().hashCode() : 0);
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        result = 31 * result + getMessageType();
        result = 31 * result + (getActionCompletedText() != null ? getActionCompletedText().hashCode() : 0);
        return result;
    }
}
