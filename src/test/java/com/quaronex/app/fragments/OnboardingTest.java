package com.quaronex.app.fragments;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppHarness {

    @Test
    public void groupsOnboardingShowsUntilItsButtonIsTapped() throws Exception {
        login("Ann");
        AppStore.getInstance(app()).put(AppStore.hasSeenGroupsOnboardingKey, false);
        MainActivity activity = start();
        assertTrue(current(activity) instanceof GroupsOnboardingFragment);
        screen(activity).findViewById(R.id.button).performClick();
        assertNull(current(activity));
        assertTrue(AppStore.getInstance(activity).getBoolean(AppStore.hasSeenGroupsOnboardingKey));
    }
}
