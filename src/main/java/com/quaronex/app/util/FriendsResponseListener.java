/*
 * Handles a friends fetch. It sorts the friends and contacts by name, installs them as the shared
 * cache and stores them, then announces the change on the event bus and through the change
 * observable.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.android.volley.Response;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.prefs.AppStore;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

final class FriendsResponseListener implements Response.Listener<UserApi.GetFriendsResponse> {
    final Context context;

    FriendsResponseListener(Context ctx) {
        context = ctx;
    }

    @Override
    public void onResponse(UserApi.GetFriendsResponse response) {
        handleFriendsResponse(response);
    }

    public void handleFriendsResponse(UserApi.GetFriendsResponse response) {
        // Both lists are sorted in place on the response, and the new snapshot then holds those
        // same lists.
        Collections.sort(response.getFriends(), FriendsCacheManager.USER_COMPARATOR);
        Collections.sort(response.getContacts(), FriendsCacheManager.CONTACT_COMPARATOR);
        // The cache swap and the store write use the same lock as the group edits in
        // FriendsCacheManager.
        synchronized (FriendsCacheManager.LOCK) {
            FriendsCacheManager.friendsCache = FriendsSnapshot.fromResponse(response);
            AppStore.getInstance(context).put(AppStore.friendDataKey, FriendsCacheManager.friendsCache);
        }

        // post every group on the event bus
        for (Group group : FriendsCacheManager.friendsCache.getGroups()) {
            EventBus.getDefault().post(group);
        }

        // Observers are notified after the swap, so they read the new lists.
        FriendsCacheManager.CHANGE_NOTIFIER.notifyObservers();
        // The screens that list friends and groups take the new snapshot from the event bus.
        EventBus.getDefault().post(FriendsSnapshot.copyOf(FriendsCacheManager.friendsCache));
    }
}
