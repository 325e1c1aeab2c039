/*
 * Keeps the friends snapshot in memory, loading it lazily from the AppStore and refreshing it from
 * the server. It also applies local group edits to that snapshot. A group edit changes the cached
 * list under LOCK, writes the snapshot back to the store, notifies CHANGE_NOTIFIER observers and
 * then posts the group on the event bus. FriendsResponseListener handles a fetch and replaces the
 * snapshot under the same lock.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.android.volley.Request;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;

import org.greenrobot.eventbus.EventBus;

import java.util.Comparator;
import java.util.List;
import java.util.Observable;

public class FriendsCacheManager {
    /**
     * STRING_COMPARATOR also backs the user and contact comparators, which lowercase names before
     * using it.
     */
    static Comparator<String> STRING_COMPARATOR = new StringNameComparator();
    static Comparator<User> USER_COMPARATOR = new UserNameComparator();
    static Comparator<PhoneContact> CONTACT_COMPARATOR = new ContactNameComparator();

    static final Observable CHANGE_NOTIFIER = new ChangeNotifier();

    /**
     * Shared with FriendsResponseListener, which swaps in a new snapshot. It stays null until it
     * is loaded from the store or fetched.
     */
    static FriendsSnapshot friendsCache;
    static Object LOCK = new Object();
    private static final String TAG = FriendsCacheManager.class.getSimpleName();

    /**
     * When peeking is false, a server fetch is queued, but the method returns the snapshot held
     * before that fetch; fresh data arrives later through FriendsResponseListener. The result may
     * be null when nothing is stored.
     */
    public static FriendsSnapshot getFriendsCache(Context ctx, boolean peeking) {
        if (friendsCache == null) {
            synchronized (LOCK) {
                friendsCache = AppStore.getInstance(ctx).get(AppStore.friendDataKey);
            }
        }

        if (peeking) {
            return friendsCache;
        } else {
            fetchFriends(ctx);
            return friendsCache;
        }
    }

    private static void fetchFriends(Context ctx) {
        Request<UserApi.GetFriendsResponse> request = UserApi.constructGetFriendsRequest(new FriendsResponseListener(ctx),
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }


    public static void saveGroup(Context ctx, Group group) {
        // upsert group into init response
        upsertGroup(ctx, group);
        // Subscribers receive the group after both the cache and the store already hold it.
        EventBus.getDefault().post(group);
    }

    /**
     * A cached group with the same id is replaced in place; otherwise the group is appended. When
     * there is no snapshot or group list, nothing changes, but the current snapshot is still
     * written to the store.
     */
    private static void upsertGroup(Context ctx, Group group) {
        synchronized (LOCK) {
            if (friendsCache != null && friendsCache.getGroups() != null) {
                boolean replaced = false;
                List<Group> groups = friendsCache.getGroups();
                for (int i = 0; i < groups.size(); i++) {
                    if (group.getId().equals(groups.get(i).getId())) {
                        groups.set(i, group);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    groups.add(group);
                }
            }
            AppStore.getInstance(ctx).put(AppStore.friendDataKey, friendsCache);
        }
        // Observers are notified outside the lock.
        CHANGE_NOTIFIER.notifyObservers();
    }

    public static void removeGroup(Context ctx, Group group) {
        // remove group from init response
        deleteGroupFromCache(ctx, group);
        EventBus.getDefault().post(group);
    }

    private static void deleteGroupFromCache(Context ctx, Group group) {
        synchronized (LOCK) {
            if (friendsCache != null && friendsCache.getGroups() != null) {
                List<Group> groups = friendsCache.getGroups();
                for (int i = 0; i < groups.size(); i++) {
                    // Ids are compared null-safely, so a group without an id removes the first
                    // cached group without an id. Only the first match is removed.
                    if (group.getId() == null ? groups.get(i).getId() == null
                            : group.getId().equals(groups.get(i).getId())) {
                        groups.remove(i);
                        break;
                    }
                }
            }
            AppStore.getInstance(ctx).put(AppStore.friendDataKey, friendsCache);
        }
        CHANGE_NOTIFIER.notifyObservers();
    }

    public static Comparator<User> getUserComparator() {
        return USER_COMPARATOR;
    }

    public static Comparator<PhoneContact> getContactComparator() {
        return CONTACT_COMPARATOR;
    }

}
