/*
 * Sets up app-wide services once the process starts: crash reporting, the default event bus, one
 * OkHttp client with a disk cache shared by the image loader and the API client, and the saved
 * user's auth token. Keeps the application context in a static field for code that has no context
 * of its own.
 */
package com.quaronex.app;

import android.content.Context;
import android.os.StatFs;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.ThreadHelper;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import io.branch.referral.BranchApp;
import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class DTLApplication extends BranchApp {

    /**
     * Set in onCreate and read through getAppContext, so it is null until the application has been
     * created.
     */
    private static Context appContext;
    private AppConfig appConfig;

    /**
     * Bounds for the HTTP disk cache in bytes: 5 MiB and 50 MiB.
     */
    private static long minCacheSize = 1024 * 1024 * 5;
    private static long maxCacheSize = 1024 * 1024 * 50;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Fabric.with(this, new Crashlytics());

        // Installs this bus as the one EventBus.getDefault() returns, so it must run before any
        // code asks for the default bus; its background work runs on ThreadHelper.executor.
        EventBus.builder()
         .logSubscriberExceptions(true)
         .executorService(ThreadHelper.executor)
         .addIndex(new SubscriberIndex())
         .installDefaultEventBus();

        // One client, and so one disk cache in the cache directory, serves both Picasso's image
        // downloads and the API requests.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(getCacheDir(), calculateDiskCacheSize(getCacheDir())))
                .build();
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .memoryCache(new LruCache(this))
                .downloader(new OkHttp3Downloader(client))
                .executor(ThreadHelper.executor)
                .build());
        // Must come before getInstance below, which relies on the client set up here.
        ApiHttpClient.init(getApplicationContext(), client);

        AuthedUser user = AppStore.getUser(appContext);
        if (user != null) {
            ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());
        }

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        appConfig = AppConfig.getInstance();
        Iconify.with(new FontAwesomeModule());
    }

    // A fiftieth of the disk, kept between the minimum and maximum cache sizes
    private static long calculateDiskCacheSize(File dir) {
        // If StatFs rejects the path, the size stays at the 5 MiB minimum.
        long size = minCacheSize;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long volumeSize = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            size = volumeSize/50;
        } catch (IllegalArgumentException ignored) {}
        // Example: a 16 GiB volume gives about 327 MiB, cut to 50 MiB; a 100 MiB volume gives 2
        // MiB, raised to 5 MiB.
        return Math.max(Math.min(size, maxCacheSize), minCacheSize);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getAppContext() {
        return DTLApplication.appContext;
    }



}
