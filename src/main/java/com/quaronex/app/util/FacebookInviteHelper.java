/*
 * Fetches the user's invitable Facebook friends through the Graph API and tags each friend with
 * the invite action last recorded for them. The friends are delivered sorted by INVITE_ORDER.
 * Invites go to the app server as a queued request that carries the friends' ids and names and a
 * points total. Each invited friend's new action and the current date are set on the friend and
 * saved in an AppStore map keyed by picture URL. The next fetch reads that map back, so friends
 * with a recorded invite sort after those without one.
 */
package com.quaronex.app.util;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.reflect.TypeToken;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FacebookInviteHelper {


    public static final String LOG_TAG = FacebookInviteHelper.class.getName();
    /**
     * The comparator holds no state, so this one shared instance serves every sort.
     */
    public static final Comparator<FacebookInvitableFriend> INVITE_ORDER = new InviteOrderComparator();

    /**
     * Asks for up to 10000 entries in a single request. InvitableFriendsCallback handles the
     * result asynchronously and already delivers it sorted.
     */
    public static void fetchInvitableFriends(Context ctx, AccessToken
            fbAccessToken, Response.Listener<List<FacebookInvitableFriend>> responseListener) {

        Bundle params = new Bundle();
        params.putInt("limit", 10000);
        new GraphRequest(fbAccessToken, "/me/invitable_friends", params,
                HttpMethod.GET, new InvitableFriendsCallback(ctx, responseListener)).executeAsync();

    }

    /**
     * The listener receives the callback's list after it has been sorted again in place with the
     * same order.
     */
    public static void fetchSortedInvitableFriends(Context context, AccessToken token, final Response
            .Listener<List<FacebookInvitableFriend>> listener) {
        fetchInvitableFriends(context, token, new SortedFriendsListener(listener));
    }

    public static void inviteFriend(Context ctx, AccessToken accessToken, FacebookInvitableFriend friend) {
        // Action 1 is one of the two actions that INVITE_ORDER prefers among invites made on the
        // same day.
        inviteFriendWithAction(ctx, accessToken, friend, 1);
    }

    public static void inviteFriendWithAction(Context ctx, AccessToken accessToken, FacebookInvitableFriend friend,
                                              int action) {
        inviteFriends(ctx, accessToken, ImmutableList.of(friend), action);
    }

    /**
     * This path always records the invite locally.
     */
    public static void inviteFriends(Context ctx, AccessToken fbAccessToken, List<FacebookInvitableFriend> friends, int action) {
        inviteFriendsWithRecord(ctx, fbAccessToken, friends, action, true);
    }

    /**
     * The points total is the sum of each friend's getInvitePoints value; for example, friends
     * worth 55 and 30 send 85. When record is false, only the server request is made.
     */
    public static void inviteFriendsWithRecord(Context ctx, AccessToken fbAccessToken, List<FacebookInvitableFriend> friends,
                                               int action, boolean record) {
        // sum the invite points of all friends
        int points = 0;
        for (FacebookInvitableFriend friend : friends) {
            int pointsForFriend = getInvitePoints(ctx, friend);
            points += pointsForFriend;
        }


        // Ids and names are Guava views over the same list in the same order, so the nth id
        // belongs to the nth name.
        Request request = UserApi.constructInviteFacebookFriendsRequest(fbAccessToken.getToken(), Lists.transform
                        (friends, new FbIdFunction()), Lists.transform(friends,
                        new FbNameFunction()), points, action,
                ApiHttpClient.SimpleLoggingListener, ApiHttpClient.SimpleLoggingErrorListener);
        // The request is only queued, and its outcome is only logged. The local record below is
        // written without waiting for the server.
        ApiHttpClient.getInstance().addToRequestQueue(request, LOG_TAG);

        // Each friend gets a new InviteAction with the current time and the given action, which
        // replaces any older entry under the same picture URL. Friends who share a URL share one
        // entry.
        if (record) {
            // update the last invite action status
            HashMap<String, FacebookInvitableFriend.InviteAction> inviteMap =
                    AppStore.getInstance(ctx).get
                    (AppStore.facebookInviteActionMapKey);
            // When no map has been stored yet, recording starts from an empty map.
            if (inviteMap == null) {
                inviteMap = Maps.newHashMap();
            }
            for (FacebookInvitableFriend friend : friends) {
                FacebookInvitableFriend.InviteAction inviteAction = new FacebookInvitableFriend.InviteAction(new Date(),
                        action);
                friend.setLastInviteAction(inviteAction);
                inviteMap.put(friend.getPictureUrl(), inviteAction);
            }
            // The whole map is written back, so earlier records for friends not in this call are
            // kept.
            AppStore.getInstance(ctx).put(AppStore.facebookInviteActionMapKey, inviteMap);
        }
    }
    
    /**
     * Sends one invite-all request that names no friends. It then records action 1 with the
     * current time for every friend in the given list, in the same map that
     * inviteFriendsWithRecord uses.
     */
    public static void inviteAllFriends(Context ctx, AccessToken fbAccessToken, List<FacebookInvitableFriend> friends) {

        Request request = UserApi.constructInviteAllFacebookFriendsRequest(
                fbAccessToken.getToken(), ApiHttpClient.SimpleLoggingListener, 
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, LOG_TAG);
        
        
        // update the last invite action status
        HashMap<String, FacebookInvitableFriend.InviteAction> inviteMap = AppStore.getInstance(ctx).get
                (AppStore.facebookInviteActionMapKey);
        if (inviteMap == null) {
            inviteMap = Maps.newHashMap();
        }
        for (FacebookInvitableFriend friend : friends) {
            FacebookInvitableFriend.InviteAction inviteAction = new FacebookInvitableFriend.InviteAction(new Date(),
                    1);
            friend.setLastInviteAction(inviteAction);
            inviteMap.put(friend.getPictureUrl(), inviteAction);
        }
        AppStore.getInstance(ctx).put(AppStore.facebookInviteActionMapKey, inviteMap);
    }

    /**
     * The same picture URL always yields the same points. With the default bounds of 11 and 80,
     * the range holds 70 values, so a hash of 1234 gives 1234 % 70 = 44, plus 11 = 55. A server
     * constant that is not a number makes parseInt throw.
     */
    public static int getInvitePoints(Context ctx, FacebookInvitableFriend friend) {
        // derive points (with a reasonably uniform distribution based on picture URL hash, clipped between a lower and upper bound)
        int maxPointsToInvite = Integer.parseInt(ServerConstants.getConstant(ctx, "maxPointsPerFacebookInvite", "80"));
        int minPointsToInvite = Integer.parseInt(ServerConstants.getConstant(ctx, "minPointsPerFacebookInvite", "11"));
        // The plus one lets the maximum be reached: remainders 0 through range-1 map onto min
        // through max, so 0 gives 11 and 69 gives 80.
        int rangePoints = maxPointsToInvite - minPointsToInvite + 1;

        int pointsForFriend = Math.abs(friend.getPictureUrl().hashCode()) % rangePoints;
        // this friend's points must be between maxpointstoinvite and minpointstoinvite (edges are inclusive)
        pointsForFriend += minPointsToInvite;
        return pointsForFriend;
    }

    /* Parses the invitable friends, attaches their stored invite actions and delivers the sorted invitable ones.
    */
    private static class InvitableFriendsCallback implements GraphRequest.Callback {
        private final Response.Listener<List<FacebookInvitableFriend>> responseListener;
        private final Context ctx;

        InvitableFriendsCallback(Context ctx, Response.Listener<List<FacebookInvitableFriend>> responseListener) {
            this.ctx = ctx;
            this.responseListener = responseListener;
        }

        @Override
        public void onCompleted(com.facebook.GraphResponse response) {
            // A failed call has no page to read: it is logged, and no friend is invitable.
            if (response.getError() != null) {
                Logger.info(LOG_TAG, "Invitable friends not fetched: " + response.getError());
                responseListener.onResponse(Lists.<FacebookInvitableFriend>newArrayList());
                return;
            }
            // The raw Graph JSON is parsed into a FriendsPage with the app's Gson, so Date and
            // Ignored fields go through its adapters.
            FriendsPage searchResponse = GsonFactory.createGson().fromJson(response
                    .getRawResponse(), new InvitableFriendsResponseType().getType());

            // Stored actions are looked up by picture URL, so a friend's record follows their
            // picture URL, not their Facebook id.
            HashMap<String, FacebookInvitableFriend.InviteAction> inviteMap = AppStore.getInstance(ctx).get
                    (AppStore.facebookInviteActionMapKey);
            if (inviteMap == null) {
                inviteMap = Maps.newHashMap();
            }

            // convert the graph entries to friends
            List<FacebookInvitableFriend> invitableFriends = Lists.newArrayListWithCapacity(searchResponse.getData().size());
            // Counts Facebook's position for each entry before filtering; INVITE_ORDER uses it as
            // the final tie-break.
            int originalOrder = 0;
            for (SearchResult searchResult : searchResponse.getData()) {
                String pictureUrl = searchResult.getPicture().getData().getUrl();
                invitableFriends.add(new FacebookInvitableFriend(searchResult.getId(), searchResult.getName(), pictureUrl,
                        inviteMap.get(pictureUrl), originalOrder));
                originalOrder++;
            }

            // keep only the invitable friends, copied to a new list
            List<FacebookInvitableFriend> filteredList =
                    Lists.newArrayList(Collections2.filter(invitableFriends, new IsInvitablePredicate()));

            // Sorting here means fetchInvitableFriends callers also receive the list in invite
            // order.
            Collections.sort(filteredList, INVITE_ORDER);
            responseListener.onResponse(filteredList);
        }

    }

    /**
     * Sort keys, in order: whether an invite is recorded (no record first), the day of the last
     * invite (earlier first), whether the action is 1 or 5 (preferred first), and finally
     * Facebook's order.
     */
    private static class InviteOrderComparator implements Comparator<FacebookInvitableFriend> {
        @Override
        public int compare(FacebookInvitableFriend friendOne, FacebookInvitableFriend friendTwo) {
            // friends without an invite record come first; if there is no record of either one, sort by order from fb
            if (friendOne.getLastInviteAction() == null && friendTwo.getLastInviteAction() != null) {
                return -1;
            } else if (friendOne.getLastInviteAction() != null && friendTwo.getLastInviteAction() == null) {
                return 1;
            } else if (friendOne.getLastInviteAction() == null) {
                return friendOne.getOriginalOrder() - friendTwo.getOriginalOrder();
            }
            // Days are whole UTC days since the epoch. An invite at 23:00 and another at 01:00 the
            // next day therefore fall on different days, while two invites at 00:10 and 23:50 on
            // the same day tie.
            long days1 = friendOne.getLastInviteAction().getTime().getTime() / 1000 / 60 / 60 / 24;
            long days2 = friendTwo.getLastInviteAction().getTime().getTime() / 1000 / 60 / 60 / 24;
            long dayDiff = days1 - days2;
            if (dayDiff != 0) {
                // signum turns the long day difference into -1, 0 or 1, so the result always fits
                // an int.
                return Long.signum(dayDiff);
            }
            // last action was the same day - prefer friends whose last action was 1 or 5
            boolean f1Priority = friendOne.getLastInviteAction().getAction() == 1 ||
                    friendOne.getLastInviteAction().getAction() == 5;
            boolean f2Priority = friendTwo.getLastInviteAction().getAction() == 1 ||
                    friendTwo.getLastInviteAction().getAction() == 5;
            if (f1Priority && !f2Priority) {
                return -1;
            } else if (f2Priority && !f1Priority) {
                return 1;
            }
            // if both items are otherwise equal in precedence, sort by original order
            return friendOne.getOriginalOrder() - friendTwo.getOriginalOrder();
        }
    }

    private static class IsInvitablePredicate implements Predicate<FacebookInvitableFriend> {
        @Override
        public boolean apply(FacebookInvitableFriend input) {
            return input.isInvitable();
        }
    }

    /**
     * Subclassed so that getType carries the full FriendsPage type to Gson's fromJson.
     */
    private static class InvitableFriendsResponseType extends
            TypeToken<FriendsPage> {
    }

    private static class FbIdFunction implements Function<FacebookInvitableFriend, String> {
        @Override
        public String apply(FacebookInvitableFriend f) {
            return f.getFbId();
        }
    }

    private static class FbNameFunction implements Function<FacebookInvitableFriend, String> {
        @Override
        public String apply(FacebookInvitableFriend f) {
            return f.getFbName();
        }
    }

    /**
     * Sorts the list it receives in place, then hands that same list to the wrapped listener.
     */
    private static class SortedFriendsListener implements Response.Listener<List<FacebookInvitableFriend>> {
        private final Response.Listener<List<FacebookInvitableFriend>> childListener;

        private SortedFriendsListener(Response.Listener<List<FacebookInvitableFriend>> childListener) {
            this.childListener = childListener;
        }

        @Override
        public void onResponse(List<FacebookInvitableFriend> response) {
            Collections.sort(response, INVITE_ORDER);
            childListener.onResponse(response);
        }
    }


}
