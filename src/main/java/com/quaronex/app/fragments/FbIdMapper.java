/*
 * A Guava Function that maps a FacebookFriend to its Facebook id string. FacebookFriendsFragment
 * uses it with Collections2.transform to build the id list for a batch add request.
 */
package com.quaronex.app.fragments;

import com.google.common.base.Function;
import com.quaronex.app.data.models.FacebookFriend;

class FbIdMapper implements Function<FacebookFriend, String> {
    final FacebookFriendsFragment fragment;

    FbIdMapper(final FacebookFriendsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public String apply(FacebookFriend friend) {
        return friend.getFbId();
    }
}
