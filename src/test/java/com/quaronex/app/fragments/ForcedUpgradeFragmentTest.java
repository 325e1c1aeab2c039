package com.quaronex.app.fragments;

import android.support.v4.app.Fragment;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpgradeFragmentTest extends AppHarness {

    @Test
    public void aServerThatWantsANewerAppGetsTheUpgradeScreenOnceAndBackCloses() throws Exception {
        final MainActivity activity;
        StubApiServer.setMinAppVersion(113);
        try {
            activity = start();
            waitFor(() -> current(activity) instanceof ForcedUpgradeFragment);
            final Answer<AuthedUser> again = new Answer<>();
            ApiHttpClient.getInstance().addToRequestQueue(UserApi.constructGetLoggedInUserRequest(again, again), "test");
            waitFor(() -> again.done);
            assertEquals(467, again.error.networkResponse.statusCode);
        } finally {
            StubApiServer.setMinAppVersion(0);
        }
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown += fragment instanceof ForcedUpgradeFragment ? 1 : 0;
        }
        assertEquals(1, shown);

        current(activity).getView().findViewById(R.id.update_view).performClick();
        assertEquals("market://details?id=com.quaronex.app", shadowOf(app()).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
