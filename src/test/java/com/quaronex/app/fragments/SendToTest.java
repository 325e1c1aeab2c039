/*
 * Tests the send-to screen, which posts a Burgers down to chosen friends and groups. annAndFriends
 * sets up four users on the server: Ann, logged in last as the sender, two friends, and Dan, who
 * is reachable only through the Crew group. openSendTo pushes the screen and waits for its list,
 * and send taps save. The tests cover the one-time overlays, a send that expands a group to its
 * members, and the refusals for a group-only send and for a send within the cooldown. The posted
 * down is read back through CreateTabTest.lastDown.
 */
package com.quaronex.app.fragments;

import android.support.v4.app.Fragment;

import com.google.common.collect.Lists;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.models.WebDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendToTest extends AppHarness {

    /** Ann, with Bob and Cat as friends; Dan is only in her group Crew. */
    static AuthedUser[] annAndFriends() throws Exception {
        AuthedUser bob = login("Bob");
        AuthedUser cat = login("Cat");
        AuthedUser dan = login("Dan");
        // Ann logs in last, so the friend and group calls below act as her.
        AuthedUser ann = login("Ann");
        for (AuthedUser friend : new AuthedUser[]{bob, cat}) {
            Answer<String> added = new Answer<>();
            await(UserApi.constructAddFriendRequest(friend.getHandle(), added, added), added);
        }
        Answer<Group> crew = new Answer<>();
        long crewId = await(UserApi.constructCreateGroupRequest("Crew", crew, crew), crew).getId();
        crew = new Answer<>();
        await(UserApi.constructAddGroupMembersRequest(crewId, Lists.<User>newArrayList(dan),
                Lists.<PhoneContact>newArrayList(), crew, crew), crew);
        // Marked seen so the walkthrough overlay stays out of the sending tests; the first test
        // turns it back on.
        AppStore.getInstance(app()).put(AppStore.hasSeenUnauthDtlWalkthroughKey, true);
        return new AuthedUser[]{ann, bob, cat, dan};
    }

    static void openSendTo(MainActivity activity) throws Exception {
        FragmentUtils.replaceFragment(activity, SendToFragment.newInstance("\uD83C\uDF54", "Burgers"), true);
        // Waiting for a friend's name ensures the list has loaded from the server.
        waitFor(() -> find(screen(activity), "Cat Test") != null);
    }

    static void send(MainActivity activity) {
        screen(activity).findViewById(R.id.save_button).performClick();
    }

    @Test
    public void firstSendScreenShowsItsOnboardingAndWalkthroughOnce() throws Exception {
        annAndFriends();
        AppStore.getInstance(app()).put(AppStore.hasSeenUnauthDtlWalkthroughKey, false);
        AppStore.getInstance(app()).put(AppStore.hasSeenContextualOnboardingSendToKey, false);
        MainActivity activity = start();
        FragmentUtils.replaceFragment(activity, SendToFragment.newInstance("\uD83C\uDF54", "Burgers"), true);
        current(activity);
        int shown = 0;
        // Both overlays are fragments in the manager; each is dismissed in its own way and
        // counted, so a count of 2 proves both appeared.
        for (Fragment dialog : activity.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof SendToOnboardingDialog) {
                dialog.getView().performClick();
                shown++;
            } else if (dialog instanceof UnauthDtlWalkthroughFragment) {
                dialog.getView().findViewById(R.id.next_button).performClick();
                shown++;
            }
        }
        assertEquals(2, shown);
        current(activity);
        // After both are dismissed, each flag is stored as true and the send screen is on top.
        assertTrue(AppStore.getInstance(activity).getBoolean(AppStore.hasSeenContextualOnboardingSendToKey));
        assertTrue(AppStore.getInstance(activity).getBoolean(AppStore.hasSeenUnauthDtlWalkthroughKey));
        assertTrue(current(activity) instanceof SendToFragment);
    }

    @Test
    public void downSentToTwoFriendsAndAGroupReachesEachOfThem() throws Exception {
        AuthedUser[] users = annAndFriends();
        MainActivity activity = start();
        openSendTo(activity);
        tap(find(screen(activity), "Bob Test"));
        tap(find(screen(activity), "Cat Test"));
        tap(find(screen(activity), "Crew"));
        send(activity);
        assertEquals("Sent!!", ShadowToast.getTextOfLatestToast());
        assertNull(current(activity));

        WebDown down = CreateTabTest.lastDown();
        assertEquals("Burgers", down.getDownTypeName());
        // Three ids: Bob and Cat chosen directly, plus Dan through Crew; the loop starts at 1, so
        // Ann is not expected.
        assertEquals(3, down.getGroupableUserIds().size());
        for (int i = 1; i < users.length; i++) {
            assertTrue(down.getGroupableUserIds().contains(users[i].getId()));
        }
    }

    @Test
    public void downToOnlyAGroupOrWithinTheCooldownIsRefused() throws Exception {
        annAndFriends();
        MainActivity activity = start();
        openSendTo(activity);
        tap(find(screen(activity), "Crew"));
        send(activity);
        // A group alone is refused with this toast, and the screen stays open for the sends that
        // follow.
        assertEquals("You can't send a DTL where you are the only recipient!", ShadowToast.getTextOfLatestToast());

        // Two sends succeed; the screen is reopened after each because a successful send closes
        // it.
        for (int sent = 0; sent < 2; sent++) {
            tap(find(screen(activity), "Bob Test"));
            send(activity);
            assertEquals("Sent!!", ShadowToast.getTextOfLatestToast());
            openSendTo(activity);
        }
        // The third send, made within the cooldown, gets a dialog instead of the toast, and the
        // send screen stays.
        tap(find(screen(activity), "Bob Test"));
        send(activity);
        assertEquals("\uD83C\uDF89 Nice!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(current(activity) instanceof SendToFragment);
    }
}
