/*
 * Runs the app under Robolectric and checks two things. A GPS fix that the device reports must end
 * up as the user's last coordinates on the server. The LocationTracker handed out after an
 * activity is recreated must hold the new activity.
 */
package com.quaronex.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quaronex.app.MainActivity;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Coordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    @Test
    public void theDevicesFixReachesTheServerOnStart() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7749);
        fix.setLongitude(-122.4194);
        fix.setTime(System.currentTimeMillis());
        // The fix is placed on the shadowed LocationManager before the app starts, so it is
        // already the last known GPS location when the app asks for one.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        String phone = StandIn.uniquePhone();
        StandIn.startAs(phone, StandIn.logIn(phone));

        Coordinates sent = null;
        // The server may not hold the coordinates yet, so the user is fetched up to 50 times until
        // they appear. Each try builds a fresh Result.
        for (int i = 0; i < 50 && sent == null; i++) {
            StandIn.Result<AuthedUser> user = new StandIn.Result<>();
            sent = StandIn.send(UserApi.constructGetLoggedInUserRequest(user, user), user).getLastCoordinates();
        }
        assertNotNull(sent);
        // The 1e-9 tolerance only allows for floating-point round trips, so the exact degrees must
        // arrive.
        assertEquals(37.7749, sent.getLatitude(), 1e-9);
        assertEquals(-122.4194, sent.getLongitude(), 1e-9);
    }

    @Test
    public void aRecreatedActivityGetsATrackerOfItsOwn() {
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // recreate() destroys and rebuilds the activity, so the tracker must point at the rebuilt
        // instance and not the first one.
        assertSame(rotated.get(), LocationTracker.getInstance(rotated.get()).context);
    }
}
