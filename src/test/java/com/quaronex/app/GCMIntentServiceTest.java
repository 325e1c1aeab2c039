/*
 * Drives push messages end to end under Robolectric. registered waits for a stored registration
 * id. push builds a receive intent, broadcasts it, idles the main looper and starts the service
 * the receiver asked for. posted polls the notification manager for a tag. launchCode chains these
 * on a cleared shade and reads intentCode from the notification's PendingIntent. Tests that need
 * real data first call downFromAFriend, whose down supplies the chat and user ids used in the
 * pushes.
 */
package com.quaronex.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import com.google.common.collect.ImmutableList;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.WebDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.fragments.DownChatFragment;
import com.quaronex.app.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes as GCM hands them on: an ordered broadcast to GCMBroadcastReceiver, which starts
 * GCMIntentService; and the notifications they post.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The registration id that MainActivity's start stored. */
    static String registered() throws Exception {
        // The assertion fails the test if the id never appears before runMainUntil gives up, so
        // callers never receive a null id.
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return AppStore.getInstance(app()).get(AppStore.gcmRegIdKey) != null;
            }
        }));
        return AppStore.getInstance(app()).get(AppStore.gcmRegIdKey);
    }

    /** Sends the push through the receiver and starts the service it names. */
    static void push(String registrationId, String... extras) {
        // registration_id travels in the extras. aPushForAnotherRegistrationIdPostsNothing shows
        // that a mismatched id posts nothing.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
                .putExtra("registration_id", registrationId);
        // Extras are key, value pairs in order: ("type", "news", "message", "Hi") puts type=news
        // and message=Hi. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Cleared first so getNextStartedService below returns the service this broadcast started,
        // not one left from an earlier push.
        shadowOf(app()).clearStartedServices();
        app().sendOrderedBroadcast(intent, null);
        // The broadcast is only queued. Idling the main looper delivers it to the receiver before
        // the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not run started services itself, so the test builds the service from
        // the recorded intent and calls onCreate, then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The notification posted under this tag, once there is one. */
    static Notification posted(final String tag) throws Exception {
        // A one-element array lets the anonymous Condition write a result that the enclosing
        // method can return.
        final Notification[] found = new Notification[1];
        // The result of runMainUntil is ignored, so when nothing appears the method returns null
        // instead of failing; the tests rely on this to assert absence.
        StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                for (StatusBarNotification notification : notifications().getActiveNotifications()) {
                    // Every active notification is checked and a match overwrites an earlier one,
                    // so with several under one tag the last one listed wins.
                    found[0] = tag.equals(notification.getTag()) ? notification.getNotification() : found[0];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Posts the push on a clear shade; its notification's launch code. */
    static int launchCode(String registrationId, String tag, String... extras) throws Exception {
        // Clearing first ensures posted finds this push's notification, not an older one under the
        // same tag.
        notifications().cancelAll();
        push(registrationId, extras);
        // getSavedIntent is the Intent the PendingIntent wraps; getIntExtra gives 0 when the extra
        // is missing.
        return shadowOf(posted(tag).contentIntent).getSavedIntent().getIntExtra("intentCode", 0);
    }

    /** A down that a friend sent to a new user, who is then logged in on MainActivity. */
    static WebDown downFromAFriend() throws Exception {
        AuthedUser sender = StandIn.logIn(StandIn.uniquePhone());
        String phone = StandIn.uniquePhone();
        AuthedUser user = StandIn.logIn(phone);
        // Requests go out under whichever token was set last on the shared client, so the sender's
        // token is set for the push and the user's for reading downs.
        ApiHttpClient.getInstance().setAuthToken(sender.getAuthToken());
        StandIn.Result<String> pushed = new StandIn.Result<>();
        // The user's id is the only recipient; the phone-contact and group lists are empty.
        StandIn.send(UserApi.constructPushToLunchRequest("\uD83C\uDF55", "Pizza", ImmutableList.of(user.getId().toString()),
                new ArrayList<PhoneContact>(), new ArrayList<Group>(), null, pushed), pushed);
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());
        StandIn.Result<List<Long>> history = new StandIn.Result<>();
        StandIn.Result<List<WebDown>> downs = new StandIn.Result<>();
        // The inner history request's result feeds the downs request. get(0) takes the first down
        // returned and throws on an empty list.
        WebDown down = StandIn.send(UserApi.constructDownsRequest(StandIn.send(UserApi.constructDownsHistoryRequest(history, history), history),
                downs, downs), downs).get(0);
        // The down is read before the activity starts, and is returned so the tests can take chat,
        // user and down ids from it.
        StandIn.startAs(phone, user);
        return down;
    }

    @Test
    public void eachKindOfPushPostsItsNotificationWithItsLaunchCode() throws Exception {
        WebDown down = downFromAFriend();
        String id = registered();
        String chatId = down.getChatIds().get(0).toString();
        String sender = Long.toString(down.getUserId());

        // Each down and chat case runs twice, once with an id from downFromAFriend and once with
        // 999999, and the two must give different codes.
        assertEquals(101, launchCode(id, "com.quaronex.app.down", "type", "down", "message", "Pizza?", "userId", sender, "downId", down.getId().toString(), "pushId", "7"));
        assertEquals(100, launchCode(id, "com.quaronex.app.down", "type", "down", "message", "Gone", "userId", sender, "downId", "999999"));
        assertEquals(103, launchCode(id, "com.quaronex.app.chat", "type", "chatMessage", "chatId", chatId, "title", "Ada", "message", "Hi"));
        assertEquals(102, launchCode(id, "com.quaronex.app.chat", "type", "addedChatUser", "chatId", "999999", "title", "Ada", "message", "Hi"));
        assertEquals(104, launchCode(id, "com.quaronex.app.web", "type", "webView", "title", "Story", "message", "Read", "url", "https://example.com/"));
        assertEquals(105, launchCode(id, "com.quaronex.app.news", "type", "news", "message", "Bob added you"));
        assertEquals(107, launchCode(id, "com.quaronex.app.fb", "type", "fb_friend_joined", "message", "Bob joined"));
        assertEquals(108, launchCode(id, "com.quaronex.app.contact", "type", "non_friend_contact_joined", "message", "Bob joined"));
        assertEquals(109, launchCode(id, "com.quaronex.app.group", "type", "users_joined_group", "message", "Bob joined Climbers", "groupId", "5"));
        assertEquals(110, launchCode(id, "com.quaronex.app.share_location", "type", "promptShareLocation", "message", "Share?"));
        // A push with no type still posts a notification, under the generic tag.
        notifications().cancelAll();
        push(id, "message", "Hello", "title", "News");
        assertNotNull(posted("com.quaronex.app.generic"));
    }

    @Test
    public void eachOfTwoGroupNotificationsOpensItsOwnGroup() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String id = registered();
        notifications().cancelAll();
        // Two pushes of one type with different groupId values must leave two notifications, not
        // one replacing the other.
        push(id, "type", "users_joined_group", "message", "Bob joined Climbers", "groupId", "5");
        push(id, "type", "users_joined_group", "message", "Eve joined Runners", "groupId", "6");
        assertTrue(StandIn.runMainUntil(() -> notifications().getActiveNotifications().length == 2));
        for (StatusBarNotification notification : notifications().getActiveNotifications()) {
            // Each notification's id must equal the groupId its intent carries, for example 5 for
            // Climbers and 6 for Runners, so each tap opens its own group.
            assertEquals(notification.getId(), shadowOf(notification.getNotification().contentIntent).getSavedIntent().getLongExtra("groupId", 0));
        }
    }

    @Test
    public void aPushForAnotherRegistrationIdPostsNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The suffix makes the pushed id differ from the stored one.
        push(registered() + "-other", "type", "news", "message", "Not mine");
        // The service lets the receiver's wake lock go once it is done with the push.
        final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return !lock.isHeld();
            }
        }));
        // This is checked only after the wake lock is released, so the service has finished and a
        // late notification cannot slip past.
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void aTappedChatNotificationOpensTheChatWhosePushesThenPostNothing() throws Exception {
        WebDown down = downFromAFriend();
        String id = registered();
        final long chatId = down.getChatIds().get(0);
        // The first chat push is posted on a cleared shade, so the send below fires that
        // notification's intent.
        launchCode(id, "com.quaronex.app.chat", "type", "chatMessage", "chatId", Long.toString(chatId), "title", "Ada", "message", "Hi");
        posted("com.quaronex.app.chat").contentIntent.send();
        // Sending the PendingIntent only records an activity start; the activity is then built
        // from that recorded intent.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();

        // Waits until the chat screen is current and AppConfig reports this chat as the open one.
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return FragmentUtils.findCurrentFragment(activity) instanceof DownChatFragment
                        && Long.valueOf(chatId).equals(AppConfig.getInstance().getOpenChatId());
            }
        }));
        notifications().cancelAll();
        // This push targets the open chat. The news push after it gives a notification to wait on,
        // which lets the chat push be handled before its absence is checked.
        push(id, "type", "chatMessage", "chatId", Long.toString(chatId), "title", "Ada", "message", "Again");
        launchCode(id, "com.quaronex.app.news", "type", "news", "message", "After");
        // posted returns null when no notification carries the tag.
        assertNull(posted("com.quaronex.app.chat"));
    }

    @Test
    public void aTappedDownNotificationOpensTheDownsChat() throws Exception {
        WebDown down = downFromAFriend();
        String id = registered();
        final long chatId = down.getChatIds().get(0);
        launchCode(id, "com.quaronex.app.down", "type", "down", "message", "Pizza?", "userId", Long.toString(down.getUserId()), "downId", down.getId().toString());
        posted("com.quaronex.app.down").contentIntent.send();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();

        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return FragmentUtils.findCurrentFragment(activity) instanceof DownChatFragment
                        && Long.valueOf(chatId).equals(AppConfig.getInstance().getOpenChatId());
            }
        }));
    }

    @Test
    public void anUpdateStoresTheAppVersionAndRegistersAgain() throws Exception {
        // Read before the broadcast, so the id registered afterwards can be compared with it.
        String before = AppStore.getInstance(app()).get(AppStore.gcmRegIdKey);
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNotEquals(before, registered());
        assertEquals(Integer.valueOf(112), AppStore.getInstance(app()).get(AppStore.appVersionKey));
    }
}
