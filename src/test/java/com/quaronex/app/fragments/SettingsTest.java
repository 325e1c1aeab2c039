package com.quaronex.app.fragments;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHarness {

    /** From the Invites tab's settings button. */
    static MainActivity openSettings() {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        current(activity);
        activity.findViewById(R.id.settings_button).performClick();
        assertTrue(current(activity) instanceof SettingsFragment);
        return activity;
    }

    @Test
    public void schoolRowSetsASchoolFromTheServersList() throws Exception {
        login("Bob");
        Answer<String> event = new Answer<>();
        await(UserApi.constructCreateEventRequest("Hillside High", "\uD83C\uDFC0", "Game", "2030-01-02",
                "18:00", "Gym", null, event, event), event);
        login("Ann");
        final MainActivity activity = openSettings();
        tap(find(screen(activity), "My School"));
        assertTrue(current(activity) instanceof SchoolSelectionFragment);
        waitFor(() -> find(screen(activity), "Hillside High") != null);
        tap(find(screen(activity), "Hillside High"));
        waitFor(() -> "Hillside High".equals(AppStore.getUser(activity).getSchool()));
        Answer<AuthedUser> onServer = new Answer<>();
        assertEquals("Hillside High", await(UserApi.constructGetLoggedInUserRequest(onServer, onServer), onServer).getSchool());
        assertTrue(current(activity) instanceof SettingsFragment);
    }

    @Test
    public void showLocationHelpOpensTheWalkthroughWhoseNextReturnsToSettings() throws Exception {
        login("Ann");
        MainActivity activity = openSettings();
        ((View) find(screen(activity), "Show Location").getParent()).findViewById(R.id.question_button).performClick();
        assertTrue(current(activity) instanceof LocationWalkthroughFragment);
        screen(activity).findViewById(R.id.next_button).performClick();
        assertTrue(current(activity) instanceof SettingsFragment);
    }

    @Test
    public void talkToTeamRowTextsTheServersTeamNumbers() throws Exception {
        login("Ann");
        final MainActivity activity = openSettings();
        tap(find(screen(activity), "Talk To Team Nimbus"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertTrue(sms.getDataString(), sms.getDataString().contains("15550100100"));
    }
}
