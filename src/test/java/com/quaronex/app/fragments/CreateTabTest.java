/*
 * Exercises the create tab against the server: a custom down sent to contacts found by search, an
 * event made for a picked school along with the ordering of upcoming events, and the upload of
 * phone contacts when their count changes. Each test logs users in through AppHarness and sets
 * AppStore flags. It then starts MainActivity, drives the screens by text and view id, and finally
 * checks the outcome by asking the server directly.
 */
package com.quaronex.app.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.ImportContactsUser;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.WebDown;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateTabTest extends AppHarness {

    /**
     * Looks for the DownTypeSelectorFragment among all of the manager's fragments, whether or not
     * it is the current screen. It returns null when that fragment is absent, and the view may
     * itself be null before layout.
     */
    static View createTab(MainActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DownTypeSelectorFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    static WebDown lastDown() throws Exception {
        final List<Long> history = new ArrayList<>();
        // The first non-empty answer ends the poll, so history holds one answer's ids.
        waitFor(() -> {
            Answer<List<Long>> ids = new Answer<>();
            history.addAll(await(UserApi.constructDownsHistoryRequest(ids, ids), ids));
            return !history.isEmpty();
        });
        Answer<List<WebDown>> downs = new Answer<>();
        // Fetches the downs for those ids and returns the first one in the answer.
        return await(UserApi.constructDownsRequest(history, downs, downs), downs).get(0);
    }

    @Test
    public void customDownGoesToAContactFoundBySearch() throws Exception {
        AuthedUser bob = login("Bob");
        // Ann logs in last, so she is the user stored when the app starts, and the contact upload
        // is sent with her token.
        AuthedUser ann = login("Ann");
        Answer<String> added = new Answer<>();
        await(UserApi.constructAddFriendRequest(bob.getHandle(), added, added), added);
        Answer<List<ImportContactsUser>> uploaded = new Answer<>();
        await(UserApi.constructUploadContactsRequest("[{\"first_name\":\"Zed\",\"last_name\":\"Phone\",\"number\":\"+16505550199\"}]",
                ann.getAuthToken(), uploaded, uploaded), uploaded);
        AppStore.getInstance(app()).put(AppStore.hasSeenUnauthDtlWalkthroughKey, true);
        // These flags are set before start, so the app reads them when it opens.
        AppStore.getInstance(app()).put(AppStore.hasSelectedContactKey, true);

        final MainActivity activity = start();
        // The create tab's input exists only once the tab has laid out, so the main looper runs
        // until it appears.
        assertTrue(StandIn.runMainUntil(() -> createTab(activity).findViewById(R.id.input) != null));
        EditText other = (EditText) createTab(activity).findViewById(R.id.input);
        other.setText("Bowling");
        // The Done action on typed text opens CustomDownTypeFragment with the text already in its
        // name field, as the next asserts check.
        other.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(current(activity) instanceof CustomDownTypeFragment);
        assertEquals("Bowling", ((EditText) screen(activity).findViewById(R.id.name_input)).getText().toString());
        ((EditText) screen(activity).findViewById(R.id.emoji_input)).setText("\uD83C\uDFB3");
        screen(activity).findViewById(R.id.submit).performClick();
        assertTrue(current(activity) instanceof SendToFragment);
        assertTrue(StandIn.runMainUntil(() -> find(screen(activity), "Bob Test") != null));
        assertTrue(find(screen(activity), "\uD83C\uDFB3 Bowling") != null);
        // The nearby icon changes the user's nearby friends setting on the server; the poll asks
        // the server until that setting reads 2.
        screen(activity).findViewById(R.id.nearby_icon).performClick();
        waitFor(() -> {
            Answer<AuthedUser> me = new Answer<>();
            return await(UserApi.constructGetLoggedInUserRequest(me, me), me).getNearbyFriendsSetting() == 2;
        });

        // The list starts with the message row, then the search row.
        EditText search = (EditText) ((RecyclerView) screen(activity).findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.input);
        search.setText("zed");
        // Searching "zed" hides Bob, whose name doesn't match, and the tap then selects the
        // uploaded contact Zed Phone.
        assertTrue(StandIn.runMainUntil(() -> find(screen(activity), "Bob Test") == null));
        tap(find(screen(activity), "Zed Phone"));
        // Clearing the search brings Bob back so he can be selected too.
        search.setText("");
        assertTrue(StandIn.runMainUntil(() -> find(screen(activity), "Bob Test") != null));
        tap(find(screen(activity), "Bob Test"));
        // Each selection shows in the bubble view as the name followed by a comma and a space.
        // Tapping Bob's bubble removes him again, so only Zed stays selected when the down is
        // sent.
        assertTrue(StandIn.runMainUntil(() -> find(screen(activity).findViewById(R.id.bubble_view), "Bob Test, ") != null));
        tap(find(screen(activity).findViewById(R.id.bubble_view), "Bob Test, "));
        assertTrue(StandIn.runMainUntil(() -> find(screen(activity).findViewById(R.id.bubble_view), "Bob Test, ") == null));
        SendToTest.send(activity);
        // No current fragment remains once sending has finished.
        assertNull(current(activity));

        WebDown down = lastDown();
        assertEquals("\uD83C\uDFB3", down.getDownTypeEmoji());
        assertEquals("Bowling", down.getDownTypeName());
        // The down was sent to a phone contact and not to groupable users, so that list is empty,
        // and the participant count is 2.
        assertTrue(down.getGroupableUserIds().isEmpty());
        assertEquals(2L, down.getNumParticipants());
    }

    @Test
    public void eventMadeForThePickedSchoolIsListedWithItsPageAndOpensTheSendScreen() throws Exception {
        login("Ann");
        AppStore.getInstance(app()).put(AppStore.hasSeenUnauthDtlWalkthroughKey, true);
        final MainActivity activity = SettingsTest.openSettings();
        tap(find(screen(activity), "My School"));
        waitFor(() -> find(screen(activity), "Northgate University") != null);
        ((EditText) screen(activity).findViewById(R.id.search_input)).setText("lake");
        // Searching narrows the school list so Northgate drops out before Lakeview is tapped.
        assertTrue(StandIn.runMainUntil(() -> find(screen(activity), "Northgate University") == null));
        tap(find(screen(activity), "Lakeview College"));
        // Polls the stored user until its school is the tapped one, so the choice is stored before
        // the create tab is read.
        waitFor(() -> "Lakeview College".equals(AppStore.getUser(activity).getSchool()));
        screen(activity).findViewById(R.id.back_button).performClick();
        leaveAndReturn();
        // The create tab is read after a pause and resume, and it must then show the Create an
        // event row.
        assertTrue(StandIn.runMainUntil(() -> find(createTab(activity), "Create an event") != null));
        tap(find(createTab(activity), "Create an event"));
        assertTrue(current(activity) instanceof CreateEventFragment);
        View form = screen(activity);
        ((TextInputLayout) form.findViewById(R.id.emoji_input)).getEditText().setText("\uD83C\uDF70");
        ((TextInputLayout) form.findViewById(R.id.name_input)).getEditText().setText("Bake sale");
        ((TextInputLayout) form.findViewById(R.id.date_input)).getEditText().performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Clicking the date field opened a DatePickerDialog, which is Robolectric's latest dialog;
        // confirming it with tomorrow's date fills the field.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Called only to idle the main looper, so the picker's result reaches the form before more
        // fields are typed.
        current(activity);
        ((TextInputLayout) form.findViewById(R.id.time_input)).getEditText().setText("3pm");
        ((TextInputLayout) form.findViewById(R.id.location_input)).getEditText().setText("Cafeteria");
        ((TextInputLayout) form.findViewById(R.id.details_input)).getEditText().setText("http://127.0.0.1/bake-sale");
        form.findViewById(R.id.create_button).performClick();
        // Polls until no fragment is current, which means the form has closed after the create
        // request.
        waitFor(() -> current(activity) == null);

        assertTrue(StandIn.runMainUntil(() -> find(createTab(activity), "Bake sale") != null));
        // The title's parent is taken as the row, which holds the more-info icon and is tapped
        // later to open the send screen.
        View row = (View) find(createTab(activity), "Bake sale").getParent();
        assertNotNull(find(createTab(activity), "Tomorrow"));
        row.findViewById(R.id.more_info_icon).performClick();
        assertEquals("http://127.0.0.1/bake-sale", current(activity).getArguments().getString("url"));
        screen(activity).findViewById(R.id.back_button).performClick();
        tap(row);
        assertTrue(current(activity) instanceof SendToFragment);
        assertNotNull(find(screen(activity), "Bake sale"));

        // Upcoming events come nearest first, whatever the order they were made in.
        screen(activity).findViewById(R.id.close_view).performClick();
        // Events are sent straight to the server for the school: the 30-day one first, then the
        // 3-day one. Each uses a yyyy-MM-dd date at 20:00.
        for (int days : new int[] {30, 3}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, days);
            Answer<String> made = new Answer<>();
            await(UserApi.constructCreateEventRequest("Lakeview College", "\uD83C\uDFB8", "Show in " + days,
                    new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), "20:00", "Hall", null, made, made), made);
        }
        leaveAndReturn();
        assertTrue(StandIn.runMainUntil(() -> find(createTab(activity), "Show in 30") != null));
        int[] soon = new int[2];
        int[] later = new int[2];
        find(createTab(activity), "Show in 3").getLocationOnScreen(soon);
        find(createTab(activity), "Show in 30").getLocationOnScreen(later);
        // Screen y grows downward, so the 3-day event having the smaller y puts it above the
        // 30-day one.
        assertTrue(soon[1] < later[1]);
    }

    /**
     * Backs the resolver's phone query with a fixed cursor of name, number and type; each call
     * replaces the rows for the next read.
     */
    static void phoneContacts(Object[][] rows) {
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE));
        contacts.setResults(rows);
        shadowOf(app().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
    }

    @Test
    public void phoneContactsAreUploadedWhenTheirCountChanged() throws Exception {
        String bobPhone = StandIn.uniquePhone();
        // Bob is a user with a known number, so of the two contacts below exactly one matches a
        // user.
        StandIn.logIn(bobPhone);
        login("Ann");
        phoneContacts(new Object[][]{{"Bob", bobPhone, Phone.TYPE_MOBILE}, {"Zed", "+16505550199", Phone.TYPE_HOME}});
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // One contact out of two is a user, so the dialog reports 1 new friend while the stored
        // imported count is 2.
        assertEquals("Found 1 new friend!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(2, (int) AppStore.getInstance(app()).get(AppStore.numContactsImportedKey));

        // As many contacts as were sent: nothing is sent, though one changed.
        phoneContacts(new Object[][]{{"Bob", bobPhone, Phone.TYPE_MOBILE}, {"Yan", "+16505550198", Phone.TYPE_HOME}});
        leaveAndReturn();
        // Three rows now differ from the stored count of 2, so this return uploads them. Yan,
        // swapped in while the count stayed at 2, never reaches the server.
        phoneContacts(new Object[][]{{"Bob", bobPhone, Phone.TYPE_MOBILE}, {"Zed", "+16505550199", Phone.TYPE_HOME},
                {"Wes", "+16505550197", Phone.TYPE_WORK}});
        leaveAndReturn();
        final List<String> names = new ArrayList<>();
        waitFor(() -> {
            // Names are cleared each round, so the list holds one answer's contacts when the count
            // reaches 3.
            names.clear();
            Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
            for (PhoneContact contact : await(UserApi.constructGetFriendsRequest(friends, friends), friends).getContacts()) {
                names.add(contact.getFullName());
            }
            return names.size() == 3;
        });
        // Yan's absence shows the changed two-row list was not uploaded.
        assertEquals(Arrays.asList("Bob", "Zed", "Wes"), names);
    }
}
