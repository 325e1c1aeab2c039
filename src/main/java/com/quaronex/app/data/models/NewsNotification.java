/*
 * Holds one news item as read from JSON: its sender, text and details, type, and creation and read
 * times. It has only getters, so every value is fixed once read. The time since creation arrives
 * as a ready-made string, not computed here.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class NewsNotification implements Serializable {

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("id")
    private long id;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("from_user")
    private User fromUser;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("message")
    private String message;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("message_details")
    private String messageDetails;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("news_type")
    private String newsType;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("time_created")
    private Date timeCreated;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("time_read")
    private Date timeRead;

    /**
     * Display text supplied in the JSON as is; it is not derived from timeCreated here and does
     * not change as time passes.
     */
    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("time_since_created")
    private String timeSinceCreated;

    public long getId() {
        return id;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getMessage() {
        return message;
    }

    public Date getTimeCreated() {
        return timeCreated;
    }

    public Date getTimeRead() {
        return timeRead;
    }

    public String getTimeSinceCreated() {
        return timeSinceCreated;
    }

    public User getFromUser() {
        return fromUser;
    }

    public String getMessageDetails() {
        return messageDetails;
    }
}
