package com.quaronex.app;

import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.data.store.Database;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.stubserver.StubApiServer;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric starts this in place of DTLApplication (it looks for the Test-prefixed name) before
 * every test. It keeps one class loader and main thread for many tests, so the statics a new
 * process starts without are cleared first, the stand-in API server runs before the app first
 * reaches it, and a test's windows are closed after it, so that its late background work can't
 * draw them during the next test.
 */
public class TestDTLApplication extends DTLApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            // Started before the singletons are cleared and before super.onCreate, so the app's
            // first request already finds it.
            StubApiServer.startForApp();
            // Nulled before super.onCreate so its initialization creates fresh instances instead
            // of reusing the previous test's.
            clear(Picasso.class, "singleton");
            clear(EventBus.class, "defaultInstance");
            clear(ApiHttpClient.class, "sInstance");
            clear(AppStore.class, "instance");
            clear(AppConfig.class, "instance");
            clear(DataRepository.class, "instance");
            clear(LocationTracker.class, "instance");
            clear(Database.class, "helper");
            clear(FriendsCacheManager.class, "friendsCache");
        } catch (Exception e) {
            // A renamed or removed field gives NoSuchFieldException, which aborts app start here.
            throw new IllegalStateException(e);
        }
        // Install-time permissions, granted as a device grants them.
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
    }

    /**
     * Sets a static field, private or not, to null; the null receiver works only because the field
     * is static.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    public void beforeTest(Method method) {
        // Set up in onCreate.
    }

    @Override
    public void prepareTest(Object test) {
        // Set up in onCreate.
    }

    @Override
    public void afterTest(Method method) {
        // Every stage is scanned, so paused, stopped and destroyed activities are covered, not
        // only resumed ones.
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                View window = activity.getWindow().getDecorView();
                // removeViewImmediate is called only for windows still attached, as a detached
                // view has nothing to remove and the window manager would reject it.
                if (window.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(window);
                }
            }
        }
    }
}
