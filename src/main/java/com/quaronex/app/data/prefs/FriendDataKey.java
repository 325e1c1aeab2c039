package com.quaronex.app.data.prefs;

import com.quaronex.app.util.FriendsSnapshot;

/**
 * The current user's friend snapshot
 */
final class FriendDataKey extends PrefKey<FriendsSnapshot> {
    /**
     * Non-null values set through AppStore are also posted as events.
     */
    FriendDataKey(String key) {
        super(key);
    }
}
