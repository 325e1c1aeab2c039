package com.quaronex.app.data.prefs;

import com.quaronex.app.data.models.FacebookInvitableFriend;

import java.util.HashMap;

/**
 * A map of string keys to the last facebook invite action taken.
 */
final class FacebookInviteActionMapKey extends
    PrefKey<HashMap<String, FacebookInvitableFriend.InviteAction>> {
    /**
     * The subclass binds the full generic map type, so Gson restores it.
     */
    FacebookInviteActionMapKey(String key) {
        super(key);
    }
}
