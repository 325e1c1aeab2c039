/*
 * Holds one Facebook friend record read by Gson: an app id, the Facebook id as a string, name,
 * handle, picture URL, an int friend state and two user flags. Only friendState has a setter, so
 * it is the one value that can change locally after loading.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class FacebookFriend implements Serializable
{
    @SerializedName("id")
    private long id;

    @SerializedName("fb_name")
    private String fbName;

    @SerializedName("handle")
    private String handle;

    @SerializedName("fb_id")
    private String fbId;

    @SerializedName("picture_url")
    private String pictureUrl;

    /**
     * Stored as a raw int, and this class gives its values no meaning; callers compare the numbers
     * directly.
     */
    @SerializedName("friend_state")
    private int friendState;

    @SerializedName("is_unseen_user")
    private boolean isUnseenUser;

    @SerializedName("is_new_user")
    private boolean isNewUser;

    public long getId()
    {
        return id;
    }

    public String getFbName()
    {
        return fbName;
    }

    public String getHandle()
    {
        return handle;
    }

    public String getFbId()
    {
        return fbId;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public int getFriendState()
    {
        return friendState;
    }

    public void setFriendState(int friendState)
    {
        this.friendState = friendState;
    }

    public boolean isUnseenUser()
    {
        return isUnseenUser;
    }

    public boolean isNewUser()
    {
        return isNewUser;
    }
}
