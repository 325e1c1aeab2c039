/*
 * Bob sends Ann a friend request, and Ann handles it in the news tab. The request appears, the
 * unread count falls to zero, Add makes them friends, and a press followed by confirmation deletes
 * the notification. Each outcome is polled on the server through UserApi because the calls are
 * asynchronous.
 */
package com.quaronex.app.fragments;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppHarness {

    @Test
    public void friendRequestInTheNewsIsReadAcceptedAndDeleted() throws Exception {
        AuthedUser ann = login("Ann");
        login("Bob");
        Answer<String> added = new Answer<>();
        await(UserApi.constructAddFriendRequest(ann.getHandle(), added, added), added);
        // Returns to Ann, so the news tab shows her notifications rather than Bob's.
        as(ann);

        final MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        final String request = "Bob Test added you as a friend";
        waitFor(() -> find(activity.findViewById(R.id.notifications_view), request) != null);
        // Opening the news is expected to reset the new-news counter.
        waitFor(() -> AppStore.getUser(activity).getNumNewNews() == 0);

        tap(find(activity.findViewById(R.id.notifications_view), "Add"));
        waitFor(() -> {
            Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
            return await(UserApi.constructGetFriendsRequest(friends, friends), friends).getFriends().size() == 1;
        });

        // A press on the request opens a dialog, and its positive button deletes the notification
        // both on screen and on the server.
        press(find(activity.findViewById(R.id.notifications_view), request));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(activity.findViewById(R.id.notifications_view), request) == null);
        waitFor(() -> {
            Answer<List<NewsNotification>> news = new Answer<>();
            return await(UserApi.constructGetNewsRequest(news, news), news).isEmpty();
        });
    }
}
