package com.quaronex.app.data.models;

import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * originalOrder and the camelCase key "originalOrder" travel with each friend. They are kept even
 * when lastInviteAction is replaced.
 */
@SuppressWarnings("unused")
public class FacebookInvitableFriend implements Serializable {
    @SerializedName("fb_id")
    private String fbId;

    @SerializedName("fb_name")
    private String fbName;

    @SerializedName("picture_url")
    private String pictureUrl;

    @SerializedName("last_invite_action")
    private InviteAction lastInviteAction;

    @SerializedName("originalOrder")
    private int originalOrder;

    public FacebookInvitableFriend(String fbId, String fbName, String pictureUrl, InviteAction lastInviteAction, int originalOrder) {
        this.fbId = fbId;
        this.fbName = fbName;
        this.pictureUrl = pictureUrl;
        this.lastInviteAction = lastInviteAction;
        this.originalOrder = originalOrder;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFbName() {
        return fbName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getOriginalOrder() { return originalOrder; }

    public InviteAction getLastInviteAction() {
        return lastInviteAction;
    }

    public void setLastInviteAction(InviteAction lastInviteAction) {
        this.lastInviteAction = lastInviteAction;
    }

    // Invitable unless action 1 or 5 happened within the last day
    public boolean isInvitable() {
        // && binds tighter than ||, so the second line reads as one test: the action is neither 1
        // nor 5. The window is DAY_IN_MILLIS, 86,400,000 ms. The test is
        // strict, so an action exactly one day old still blocks. An action timed in the future
        // also blocks, because the difference is negative.
        return getLastInviteAction() == null ||
                getLastInviteAction().getAction() != 1 && getLastInviteAction().getAction() != 5 ||
                new Date().getTime() - getLastInviteAction().getTime().getTime() > DateUtils.DAY_IN_MILLIS;
    }

    public static class InviteAction implements Serializable {
        @SerializedName("time")
        private Date time;

        @SerializedName("action")
        private int action;

        /**
         * time feeds the one-day check in isInvitable and is read without a null check.
         */
        public InviteAction(Date time, int action) {
            this.time = time;
            this.action = action;
        }

        public Date getTime() {
            return time;
        }

        public int getAction() {
            return action;
        }
    }
}
