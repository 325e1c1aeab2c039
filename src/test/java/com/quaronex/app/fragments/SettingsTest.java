/*
 * Covers the settings rows reached from the Invites tab: school, location help, texting the team,
 * the switches, the name and handle dialogs, the FAQ, the web pages and a Facebook profile
 * picture. openSettings starts the activity, moves the pager to page 2 and opens SettingsFragment.
 * Each test then taps a row by its text and checks both the stored user in AppStore and the
 * server's copy through onServer. Where one dialog opens another, the main looper is idled before
 * the latest dialog is fetched.
 */
package com.quaronex.app.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.common.io.ByteStreams;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHarness {

    /** From the Invites tab's settings button. */
    static MainActivity openSettings() throws Exception {
        // Page 2 of fragment_pager is the tab whose settings button is clicked next.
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
        // Bob creates an event at a school, so the server's school list has a known entry for Ann
        // to pick.
        await(UserApi.constructCreateEventRequest("Hillside High", "\uD83C\uDFC0", "Game", "2030-01-02",
                "18:00", "Gym", null, event, event), event);
        login("Ann");
        final MainActivity activity = openSettings();
        tap(find(screen(activity), "My School"));
        assertTrue(current(activity) instanceof SchoolSelectionFragment);
        // The school list comes from the server, so the test waits for the entry.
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
        // The help button was reached through the Show Location label's parent row, since each row
        // has its own question_button.
        assertTrue(current(activity) instanceof LocationWalkthroughFragment);
        screen(activity).findViewById(R.id.next_button).performClick();
        assertTrue(current(activity) instanceof SettingsFragment);
    }

    @Test
    public void talkToTeamRowTextsTheServersTeamNumbers() throws Exception {
        login("Ann");
        final MainActivity activity = openSettings();
        tap(find(screen(activity), "Talk To Team Nimbus"));
        // The SMS intent starts only after the team numbers arrive from the server, so the test
        // polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The data string is passed as the failure message, so a mismatch shows the number that
        // was actually used.
        assertTrue(sms.getDataString(), sms.getDataString().contains("15550100100"));
    }

    /**
     * Fetches the logged-in user fresh from the server, for comparison with the stored copy.
     */
    static AuthedUser onServer() throws Exception {
        Answer<AuthedUser> user = new Answer<>();
        return await(UserApi.constructGetLoggedInUserRequest(user, user), user);
    }

    @Test
    public void switchRowsAreSavedOnTheServerAndInTheStoredUser() throws Exception {
        login("Ann");
        final MainActivity activity = openSettings();
        for (String row : Arrays.asList("Notification Sounds", "Notify Nearby Friends Only", "Show Location")) {
            ((View) find(screen(activity), row).getParent()).findViewById(R.id.settings_switch).performClick();
        }
        // One click on each switch should leave the server with 2, 2 and 0; the saves are
        // asynchronous, so the test polls.
        waitFor(() -> onServer().getNotificationType() == 2 && onServer().getNearbyFriendsSetting() == 2 && onServer().getShowLocation() == 0);
        AuthedUser stored = AppStore.getUser(activity);
        assertEquals(2, stored.getNotificationType());
        assertEquals(2, stored.getNearbyFriendsSetting());
        assertEquals(0, stored.getShowLocation());
    }

    @Test
    public void nameChangesLeftShownEmptyFirstNameRefusedThenNameAndHandleSavedOnTheServer() throws Exception {
        login("Ann");
        final MainActivity activity = openSettings();
        tap(find(screen(activity), "My Name"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This first dialog only warns about remaining changes, and its positive button opens the
        // editor.
        assertEquals("You have 2 name changes remaining.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the editor dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first-name field is found by its prefilled text.
        EditText first = (EditText) find(dialog.getWindow().getDecorView(), "Ann");
        // A lone space counts as empty: an error dialog appears with the title below, and the
        // editor stays open for a retry.
        first.setText(" ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter your first name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(dialog.isShowing());
        first.setText("Annie");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Annie Test".equals(AppStore.getUser(activity).getInviteName()));
        assertEquals("Annie Test", onServer().getInviteName());

        tap(find(screen(activity), "My Username"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), AppStore.getUser(activity).getHandle())).setText("annie_t");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "annie_t".equals(AppStore.getUser(activity).getHandle()));
        assertEquals("annie_t", onServer().getHandle());
        // Unlike the refused name, a valid handle closes its dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theKeyboardsDoneSavesTheNameAndTheHandleAsTheDoneButtonDoes() throws Exception {
        login("Ann");
        final MainActivity activity = openSettings();
        tap(find(screen(activity), "My Name"));
        // Confirms the warning dialog to get straight to the name editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText last = (EditText) find(dialog.getWindow().getDecorView(), "Test");
        last.setText("Tester");
        // The keyboard's done action on the last-name field saves, just as the positive button
        // does.
        last.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Ann Tester".equals(AppStore.getUser(activity).getInviteName()));
        assertEquals("Ann Tester", onServer().getInviteName());

        tap(find(screen(activity), "My Username"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText handle = (EditText) find(dialog.getWindow().getDecorView(), AppStore.getUser(activity).getHandle());
        handle.setText("ann_t");
        handle.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "ann_t".equals(AppStore.getUser(activity).getHandle()));
        assertEquals("ann_t", onServer().getHandle());
    }

    @Test
    public void helpRowOpensTheFaqWhoseQuestionShowsItsAnswer() throws Exception {
        login("Ann");
        MainActivity activity = openSettings();
        tap(find(screen(activity), "Help"));
        FaqFragment faq = (FaqFragment) current(activity);
        tap(find(faq.getView(), "How do I send a DTL?"));
        // Child 1 of the view switcher is the answer view, shown after a question is tapped.
        assertEquals(1, faq.viewSwitcher.getDisplayedChild());
        assertEquals("Pick what you're down for, then your friends.", faq.answerText.getText().toString());
    }

    @Test
    public void webRowsOpenTheirPagesWithTheirTitles() throws Exception {
        login("Ann");
        MainActivity activity = openSettings();
        // Each row holds the label to tap, the expected page title and the path appended to
        // ApiHttpClient.BASE_URL.
        String[][] rows = {{"The Nimbus Story", "The DTL Story", "pages/story"}, {"What's New", "What's New", "pages/whats-new"},
                {"Referral Code", "Secret Code", "pages/secret-code"}};
        for (String[] row : rows) {
            tap(find(screen(activity), row[0]));
            WebFragment web = (WebFragment) current(activity);
            assertEquals(row[1], web.titleView.getText().toString());
            assertEquals(ApiHttpClient.BASE_URL + row[2], shadowOf((WebView) web.getView().findViewById(R.id.webview)).getLastLoadedUrl());
            // Back returns to settings, so the next row can be tapped.
            web.getView().findViewById(R.id.back_button).performClick();
            assertTrue(current(activity) instanceof SettingsFragment);
        }
    }

    @Test
    public void aPictureImportedFromFacebookIsUploadedAndShown() throws Exception {
        login("Ann");
        final MainActivity activity = openSettings();
        // Facebook's picture host can't be reached: one on this machine serves the picture.
        final byte[] picture = "a picture".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer facebook = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        facebook.createContext("/", exchange -> {
            // The declared length equals the byte count, so the whole picture is sent as one
            // fixed-length body.
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        facebook.start();
        tap(find(screen(activity), "My Profile Picture"));
        EditProfilePictureFragment edit = (EditProfilePictureFragment) current(activity);
        // The fragment's Facebook URL is replaced with the local server before a picture is
        // chosen.
        edit.facebookPictureUrl = "http://127.0.0.1:" + facebook.getAddress().getPort() + "/me.jpg";
        edit.getView().findViewById(R.id.profile_picture).performClick();
        // Item 0 of the picture dialog is chosen; with the URL set above, the bytes come from the
        // local server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        edit.getView().findViewById(R.id.submit_button).performClick();
        waitFor(() -> AppStore.getUser(activity).getProfilePictureUrl() != null);
        // The local server is stopped first, so the bytes read next can only come from the copy
        // the app uploaded.
        facebook.stop(0);
        try (InputStream in = new URL(onServer().getProfilePictureUrl()).openStream()) {
            assertArrayEquals(picture, ByteStreams.toByteArray(in));
        }
        // Once a picture is set, the row's "Tap to set" hint is gone.
        assertNull(find((View) find(screen(activity), "My Profile Picture").getParent(), "Tap to set"));
    }
}
