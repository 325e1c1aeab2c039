package com.quaronex.app;

import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.data.store.Database;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.stubserver.StubApiServer;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of DTLApplication (it looks for the Test-prefixed name) before
 * every test. It keeps one class loader for many tests, so the statics a new process starts
 * without are cleared first, and the stand-in API server runs before the app first reaches it.
 */
public class TestDTLApplication extends DTLApplication {

    @Override
    public void onCreate() {
        try {
            StubApiServer.startForApp();
            clear(Picasso.class, "singleton");
            clear(EventBus.class, "defaultInstance");
            clear(ApiHttpClient.class, "sInstance");
            clear(AppStore.class, "instance");
            clear(AppConfig.class, "instance");
            clear(DataRepository.class, "instance");
            clear(LocationTracker.class, "instance");
            clear(Database.class, "helper");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
