/*
 * Checks AppStore across simulated process restarts: reflection clears the static instance, so the
 * next getInstance reads the saved preferences again. One test has a user saved in the old
 * preference file migrate into the store. The other has setUser post the user on EventBus and
 * checks that a null user stays removed after a restart.
 */
package com.quaronex.app.data.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaronex.app.data.models.AuthedUser;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new process: the next getInstance builds the store again from the saved preferences. */
    private static void restart() throws Exception {
        // Reflects on the private static field named instance, so every test here depends on that
        // field keeping its name.
        Field instance = AppStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // The app opened the store at its start: a first start has no store yet.
        context.getSharedPreferences("user_store", Context.MODE_PRIVATE).edit().clear().commit();
        restart();
    }

    @Test
    public void legacyUserMigratesAndReadsBackAfterARestart() throws Exception {
        context.getSharedPreferences("DTL_USER_DEFAULT", Context.MODE_PRIVATE).edit()
                .putString("PREF_MY_USER", "{\"id\":7,\"auth_token\":\"tok\",\"time_last_down\":\"2024-05-01T10:00:00Z\"}")
                .putString("PREF_USER_PHONE_NUMBER", "+15550100")
                .commit();
        // The first getUser must take the user from the old file, since user_store was cleared in
        // setUp.
        assertEquals("tok", AppStore.getUser(context).getAuthToken());

        restart();
        // After the restart the values come from the store itself, including the phone number and
        // the initialized flag written when the old data was moved over.
        AuthedUser user = AppStore.getUser(context);
        assertEquals(7L, user.getId().longValue());
        assertEquals(1714557600000L, user.getTimeLastDown().getTime());
        assertEquals("+15550100", AppStore.getInstance(context).get(AppStore.phoneNumberKey));
        assertTrue(AppStore.getInstance(context).getBoolean(AppStore.isInitializedKey));
    }

    public static class UserSubscriber {
        final CountDownLatch posted = new CountDownLatch(1);
        AuthedUser user;

        @Subscribe
        public void onUser(AuthedUser user) {
            this.user = user;
            posted.countDown();
        }
    }

    @Test
    public void setUserPostsTheUserAndNullRemovesIt() throws Exception {
        UserSubscriber subscriber = new UserSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            AuthedUser user = new AuthedUser();
            AppStore.setUser(context, user);
            // Waits up to 5 s on the latch because the post may arrive on another thread;
            // assertSame then proves the posted object is the very one passed in.
            assertTrue(subscriber.posted.await(5, TimeUnit.SECONDS));
            assertSame(user, subscriber.user);

            AppStore.setUser(context, null);
            // Restarting before the read checks that the removal reached the saved preferences,
            // not only the in-memory instance.
            restart();
            assertNull(AppStore.getUser(context));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
