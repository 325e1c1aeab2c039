/*
 * Tests SharedPrefsStore and CachingStore with typed PrefKey objects over a preference file named
 * test_store. The tests cover missing keys, removal on null, a Date round trip, and the caching of
 * a miss.
 */
package com.quaronex.app.data.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each key is built with the name it is stored under, which is why the preferences are checked
     * for phone_number below.
     */
    private final PrefKey<String> phoneKey = new PhoneNumberKey("phone_number");
    private final PrefKey<Boolean> flagKey = new IsInitializedKey("is_initialized");

    @Test
    public void sharedPrefsStoreReadsMissingKeysAsNullAndRemovesOnNull() {
        SharedPrefsStore store = new SharedPrefsStore(context, "test_store");
        assertNull(store.get(phoneKey));
        // A missing boolean reads as false, while getBooleanOr returns the default it is given.
        assertFalse(store.getBoolean(flagKey));
        assertTrue(store.getBooleanOr(flagKey, true));

        store.put(phoneKey, "+15550100");
        assertEquals("+15550100", store.get(phoneKey));
        store.put(phoneKey, null);
        assertNull(store.get(phoneKey));
        // Putting null removes the entry from the file instead of storing an empty value.
        assertFalse(context.getSharedPreferences("test_store", Context.MODE_PRIVATE).contains("phone_number"));
    }

    @Test
    public void storedDateReadsBackToTheMillisecond() {
        SharedPrefsStore store = new SharedPrefsStore(context, "test_store");
        PrefKey<Date> timeKey = new LocationFetchedTimeKey("location_fetched_time");
        // The 123 ms tail checks that nothing is rounded to whole seconds. The read goes through a
        // second SharedPrefsStore on the same file.
        Date fetched = new Date(1715000000123L);
        store.put(timeKey, fetched);
        assertEquals(fetched, new SharedPrefsStore(context, "test_store").get(timeKey));
    }

    @Test
    public void cachingStoreKeepsACachedNullAndWritesThrough() {
        SharedPrefsStore delegate = new SharedPrefsStore(context, "test_store");
        CachingStore store = new CachingStore(delegate);
        assertNull(store.get(phoneKey));
        // A miss is cached: a value written around the cache is not seen.
        delegate.put(phoneKey, "+15550100");
        assertNull(store.get(phoneKey));

        // put writes to both the cache and the delegate and replaces the cached miss.
        store.put(phoneKey, "+15550199");
        assertEquals("+15550199", store.get(phoneKey));
        assertEquals("+15550199", delegate.get(phoneKey));
    }
}
