/*
 * Exercises the onboarding screens that MainActivity picks from the stored user and the AppStore
 * flags. The cases are the full new-user chain, the selecting and batch Facebook invite screens,
 * logout of a user with no phone number, the groups onboarding, and the location prompt opened
 * from a notification. Each test sets flags in AppStore or on the server before start() or
 * refresh(), asserts the current fragment, taps through it and checks the flags afterwards.
 * onServer reads the user back from the server to confirm what the UI saved. The @After method
 * undoes the Facebook token and executor that one test changes.
 */
package com.quaronex.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.ImportContactsUser;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppHarness {

    @After
    public void noFacebook() {
        // Resets static Facebook SDK state, so a token or a blocked executor from one test can't
        // carry into the next.
        AccessToken.setCurrentAccessToken(null);
        FacebookSdk.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up the id only inside content_layout and returns its text.
     */
    static String inviteLabel(MainActivity activity, int id) {
        return ((TextView) screen(activity).findViewById(R.id.content_layout).findViewById(id)).getText().toString();
    }

    /**
     * Fetches the logged-in user fresh from the server, so assertions see what was saved remotely
     * rather than the local copy.
     */
    static AuthedUser onServer() throws Exception {
        Answer<AuthedUser> user = new Answer<>();
        return await(UserApi.constructGetLoggedInUserRequest(user, user), user);
    }

    @Test
    public void newUserIsTakenThroughEachPendingStepToTheTabs() throws Exception {
        final MainActivity activity = start();
        assertTrue(current(activity) instanceof StartFragment);
        AuthedUser user = verified();
        Answer<List<ImportContactsUser>> uploaded = new Answer<>();
        // The two contact numbers are derived from the user's id, so each user gets distinct
        // numbers; for id 3 they end in 1000031 and 1000032.
        await(UserApi.constructUploadContactsRequest("[{\"first_name\":\"Carl\",\"number\":\"+1555" + (1000001 + user.getId() * 10) + "\"},"
                + "{\"first_name\":\"Dina\",\"number\":\"+1555" + (1000002 + user.getId() * 10) + "\"}]", user.getAuthToken(), uploaded, uploaded), uploaded);
        // As the verification screen leaves the login.
        FragmentUtils.clearAllFragments(activity);

        assertTrue(current(activity) instanceof FacebookOnboardingFragment);
        // Facebook can't be reached here: its login screen answers with an error, and the user stays.
        screen(activity).findViewById(R.id.facebook_login_button).performClick();
        // Returns RESULT_OK with no data to the activity that the login button started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(current(activity) instanceof FacebookOnboardingFragment);
        screen(activity).findViewById(R.id.skip_button).performClick();

        // The address book that a fresh login opens under each step (hasSeenAddFriendsOnboardingKey
        // false) has marked the selecting invite shown.
        waitFor(() -> !onServer().isShouldShowSelectingInvite());
        assertTrue(current(activity) instanceof EnterNameFragment);
        ((EditText) screen(activity).findViewById(R.id.handle_input)).setText("carla" + user.getId());
        ((EditText) screen(activity).findViewById(R.id.first_name_input)).setText("Carla");
        ((EditText) screen(activity).findViewById(R.id.last_name_input)).setText("Test");
        screen(activity).findViewById(R.id.submit_button).performClick();
        waitFor(() -> !(current(activity) instanceof EnterNameFragment));
        // The invite name is the first and last name joined by a space.
        assertEquals("Carla Test", onServer().getInviteName());
        assertEquals("carla" + user.getId(), onServer().getHandle());

        assertTrue(current(activity) instanceof InvitePageFragment);
        // Only the end of the title is compared, since the text before it is not fixed here.
        waitFor(() -> inviteLabel(activity, R.id.titleLabel).endsWith(" Invite Carl!"));
        // Only this user holds Carl's number: no friend count.
        assertEquals("", inviteLabel(activity, R.id.subtitleLabel));
        screen(activity).findViewById(R.id.invite_button).performClick();
        // The local score rises by 10 at once, before the server catches up; the next line polls
        // the server for the same value.
        assertEquals(user.getScore() + 10, AppStore.getUser(activity).getScore());
        waitFor(() -> onServer().getScore() == user.getScore() + 10);
        // Inviting Carl moves the page on to the next contact, Dina.
        assertTrue(inviteLabel(activity, R.id.titleLabel).endsWith(" Invite Dina!"));
        // Next skips Dina, the last contact, and the all-done message follows.
        screen(activity).findViewById(R.id.invite_next_button).performClick();
        assertNotNull(find(screen(activity), "\uD83C\uDF89\uD83D\uDC4C\uD83D\uDE4C All done! \uD83C\uDF89\uD83D\uDC4D\uD83D\uDC6F"));
        // Carl was invited and Dina skipped, so the server's list of contacts to invite must now
        // be empty.
        waitFor(() -> {
            Answer<List<PhoneContact>> left = new Answer<>();
            return await(UserApi.constructGetContactsToInviteRequest(left), left).isEmpty();
        });
        // Back leaves the invite page for the address book, and its close button ends the chain.
        screen(activity).findViewById(R.id.back_button).performClick();

        assertTrue(current(activity) instanceof AddressBookFragment);
        screen(activity).findViewById(R.id.close_view).performClick();
        assertNull(current(activity));
        // Finishing the chain also clears the individual-invite flag on the server.
        assertFalse(onServer().isShouldShowIndividualInvite());
    }

    @Test
    public void selectingInviteAndBatchFacebookInviteShowWhileTheStoredUserIsFlagged() throws Exception {
        AuthedUser ann = login("Ann");
        Answer<String> batchShown = new Answer<>();
        await(UserApi.constructSetShownFacebookBatchInviterRequest(batchShown, batchShown), batchShown);
        // Flagged as last synced; the server has these steps marked shown already, so no sync
        // flags them again.
        ann.setShouldShowSelectingInvite(true);
        // Stored before start(), so the flag on this copy decides the first screen.
        AppStore.setUser(app(), ann);
        final MainActivity activity = start();
        assertTrue(current(activity) instanceof AddressBookFragment);
        screen(activity).findViewById(R.id.close_view).performClick();
        assertNull(current(activity));

        // Facebook's graph requests wait, as on a slow network, so the batch screen stays loading.
        FacebookSdk.setExecutor(command -> { });
        // A token valid for an hour lets the batch screen open without a login.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "0000", "42", null, null, null,
                new Date(System.currentTimeMillis() + 3600000), null, null));
        // Re-reads the stored user so the batch flag is set on its latest copy, not on the one
        // from login.
        ann = AppStore.getUser(activity);
        ann.setShouldShowBatchFacebookInvite(true);
        AppStore.setUser(activity, ann);
        // refresh makes the activity pick its next screen from the updated stored user, without a
        // restart.
        activity.refresh();
        assertTrue(current(activity) instanceof BatchFacebookInviteFragment);
        screen(activity).findViewById(R.id.done_button).performClick();
        assertNull(current(activity));
        // Done clears both flags on the stored user.
        assertFalse(AppStore.getUser(activity).isShouldShowSelectingInvite());
        assertFalse(AppStore.getUser(activity).isShouldShowBatchFacebookInvite());
    }

    @Test
    public void userWithoutPhoneNumberIsLoggedOutWithOnboardingReset() throws Exception {
        login("Ann");
        AppStore store = AppStore.getInstance(app());
        // The missing phone number is what triggers the logout checked below.
        store.put(AppStore.phoneNumberKey, null);
        store.put(AppStore.hasSeenGroupsOnboardingKey, false);
        store.put(AppStore.hasSeenContextualOnboardingSendToKey, true);
        store.put(AppStore.numContactsImportedKey, 5);
        MainActivity activity = start();
        assertTrue(current(activity) instanceof StartFragment);
        // getBooleanOr with a default of true returns false only if the key is present and false,
        // so the add-friends flag was reset rather than removed.
        assertFalse(store.getBooleanOr(AppStore.hasSeenAddFriendsOnboardingKey, true));
        // The groups flag ends up true even though it was set false before start; the contextual
        // flag and the import count are reset.
        assertTrue(store.getBoolean(AppStore.hasSeenGroupsOnboardingKey));
        assertFalse(store.getBoolean(AppStore.hasSeenContextualOnboardingSendToKey));
        assertEquals(0, (int) store.get(AppStore.numContactsImportedKey));
    }

    @Test
    public void groupsOnboardingShowsUntilItsButtonIsTapped() throws Exception {
        login("Ann");
        // Cleared before start(), so the groups onboarding is the first screen shown.
        AppStore.getInstance(app()).put(AppStore.hasSeenGroupsOnboardingKey, false);
        MainActivity activity = start();
        assertTrue(current(activity) instanceof GroupsOnboardingFragment);
        screen(activity).findViewById(R.id.button).performClick();
        assertNull(current(activity));
        assertTrue(AppStore.getInstance(activity).getBoolean(AppStore.hasSeenGroupsOnboardingKey));
    }

    @Test
    public void shareLocationNotificationOpensEnableLocationWhichSharesAndCloses() throws Exception {
        login("Ann");
        Answer<String> hidden = new Answer<>();
        // Location sharing is first turned off on the server, so the enable screen's effect shows
        // up as a change to 1.
        await(UserApi.constructSetShowLocationRequest(0, hidden), hidden);
        MainActivity activity = start();
        // The intent goes through onNewIntent, as when a notification reopens the running
        // activity.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("intentCode", 110));
        assertTrue(current(activity) instanceof EnableLocationFragment);
        screen(activity).findViewById(R.id.enable_button).performClick();
        assertNull(current(activity));
        waitFor(() -> onServer().getShowLocation() == 1);
    }
}
