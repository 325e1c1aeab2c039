package com.quaronex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push as GCM delivers it: the receiver hands it to the service, which handles it off the main thread. */
    private void push(String registrationId) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("registration_id", registrationId)
                .putExtra("type", "news")
                .putExtra("message", "Ada wants to be your friend")
                .putExtra("pushId", "7");
        app.sendOrderedBroadcast(message.addCategory(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(GCMIntentService.class.getName()));
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void newsPushForThisDevicePostsANotificationThatOpensTheNewsTab() throws Exception {
        AppStore.setUser(app, StandIn.logIn(StandIn.uniquePhone()));
        AppStore.getInstance(app).put(AppStore.gcmRegIdKey, "device-1");

        push("device-1");
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return shadowOf(notifications).size() == 1;
            }
        }));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ada wants to be your friend", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(105, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("intentCode", 0));
    }

    @Test
    public void pushForAnotherRegistrationIsDropped() throws Exception {
        AppStore.getInstance(app).put(AppStore.gcmRegIdKey, "device-1");

        push("device-0");
        StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return false;
            }
        });
        assertEquals(0, shadowOf(notifications).size());
    }
}
