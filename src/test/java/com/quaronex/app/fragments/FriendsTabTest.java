/*
 * Robolectric tests that drive a running MainActivity through the Friends tab and then check both
 * the screen and what the server holds. Each test first builds users and friendships through
 * UserApi calls, whose callbacks an Answer collects and await waits on. Between calls it switches
 * ApiHttpClient's auth token from one user to another. It then starts the app as one user and
 * taps, long-taps or delivers notification intents. The helpers find pages, badges and list rows.
 * serverFriends re-reads the friend list of whichever user's token is current.
 */
package com.quaronex.app.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.ImportContactsUser;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.decoration.DividerItemDecoration;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.ServerSync;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest extends AppHarness {

    /**
     * The current Facebook AccessToken is static, so a token left by the Facebook test would carry
     * into later tests and change what code 107 opens.
     */
    @After
    public void dropFacebookToken() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** A notification's tap, as MainActivity gets it while it runs. */
    static void launch(MainActivity activity, int intentCode) {
        // The intent goes straight to onNewIntent, as it would to an activity that is already
        // running, instead of starting a new one.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("intentCode", intentCode));
        current(activity);
    }

    /** Waits, moving the main looper's clock, so that the lists lay out again. */
    static void until(StandIn.Condition condition) throws InterruptedException {
        // runMainUntil returns false if the condition never holds, and the assert then fails the
        // test here rather than letting later finds return null.
        assertTrue(StandIn.runMainUntil(condition));
    }

    static List<User> serverFriends() throws Exception {
        // One Answer serves as both the success and the error callback, and await hands back what
        // it got; the list belongs to the user whose token is set now.
        Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
        return await(UserApi.constructGetFriendsRequest(friends, friends), friends).getFriends();
    }

    /** A long tap on the ListView row that shows the text. */
    static void longTapRow(View screen, String text) {
        // Climbs from the matching text view to the row that is a direct child of the ListView,
        // because getPositionForView and the long-click listener both need that row; the id passed
        // is 0.
        View row = find(screen, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
    }

    @Test
    public void friendAddedByUsernameIsListedMutedAndRemoved() throws Exception {
        // Each login leaves its user's token current, so the add-friend call below is sent as Ann,
        // the last to log in, and Cy is her friend before the app starts.
        AuthedUser bob = login("Bob");
        AuthedUser cy = login("Cy");
        String phone = StandIn.uniquePhone();
        AuthedUser ann = StandIn.logIn(phone);
        Answer<String> added = new Answer<>();
        await(UserApi.constructAddFriendRequest(cy.getHandle(), added, added), added);

        final MainActivity activity = StandIn.startAs(phone, ann);
        final View tab = activity.findViewById(R.id.fragment_pager);
        ((ViewPager) tab).setCurrentItem(0);
        until(() -> find(tab, "Add by Username") != null);
        tap(find(tab, "Add by Username"));
        current(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(bob.getHandle());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !prompt.isShowing());
        // Two friends: Cy, added before start, and Bob, added through the prompt.
        assertEquals(2, serverFriends().size());

        tap(find(tab, "My Friends"));
        assertTrue(current(activity) instanceof FriendsListFragment);
        until(() -> find(screen(activity), "Bob Test") != null && find(screen(activity), "Cy Test") != null);
        // Cy unfriends Ann; the next fetch of the friends cache reaches the open list.
        ApiHttpClient.getInstance().setAuthToken(cy.getAuthToken());
        Answer<String> removed = new Answer<>();
        await(UserApi.constructRemoveFriendRequest(ann.getId(), removed, removed), removed);
        ApiHttpClient.getInstance().setAuthToken(ann.getAuthToken());
        // The list should drop Cy once this fetch comes back, without any tap in the app.
        FriendsCacheManager.getFriendsCache(activity, false);
        until(() -> find(screen(activity), "Cy Test") == null);
        // A long tap on the invite row below the friends opens nothing.
        longTapRow(screen(activity), "Invite friends");

        longTapRow(screen(activity), "Bob Test");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        GroupsTest.confirm();
        // Bob is get(0) because he is the only friend left after Cy unfriended Ann.
        waitFor(() -> serverFriends().get(0).isMuted());
        longTapRow(screen(activity), "Bob Test");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        GroupsTest.confirm();
        current(activity);
        // The row is gone from the screen at once, before the server confirms the removal below.
        assertNull(find(screen(activity), "Bob Test"));
        waitFor(() -> serverFriends().isEmpty());
    }

    @Test
    public void friendsPageDividerFillsTheGapAboveARow() throws Exception {
        String phone = StandIn.uniquePhone();
        final MainActivity activity = StandIn.startAs(phone, StandIn.logIn(phone));
        until(() -> page(activity, FriendsFragment.class) != null && find(page(activity, FriendsFragment.class), "Add by Username") != null);
        RecyclerView list = (RecyclerView) page(activity, FriendsFragment.class).findViewById(R.id.recycler_view);
        RecyclerView.ItemDecoration decoration = list.getItemDecorationAt(0);
        // The pass is called by hand on a blank Canvas. The decoration keeps one Drawable and
        // moves its bounds for each row, so after the pass it holds the bounds of the last divider
        // drawn.
        decoration.onDrawOver(new Canvas(), list, new RecyclerView.State());
        // The Drawable sits in a private field, so reflection with setAccessible is the only way
        // to read it.
        Field divider = DividerItemDecoration.class.getDeclaredField("divider");
        divider.setAccessible(true);
        // The last divider drawn is the last row's: it spans the gap between that row and the one before.
        Rect drawn = ((Drawable) divider.get(decoration)).getBounds();
        // For example, if the row before the last ends at 200 and the last row starts at 201, the
        // divider must span from top 200 to bottom 201.
        assertEquals(list.getChildAt(list.getChildCount() - 2).getBottom(), drawn.top);
        assertEquals(list.getChildAt(list.getChildCount() - 1).getTop(), drawn.bottom);
    }

    /** The view of a page of the Friends tab's own pager. */
    static View page(MainActivity activity, Class<? extends Fragment> type) {
        // Walks the activity's fragments to FriendsAndNewsFragment and then through its child
        // fragments. It returns null while either one is not attached yet, which is why callers
        // poll.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FriendsAndNewsFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        // This is null until the page has created its view.
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }

    /** The badge on a row of the Friends page. */
    static String badge(View friends, String row) {
        // The unread_count view is a sibling of the row's label, under the same parent; the text
        // comes back as shown, for example "1".
        return ((TextView) ((View) find(friends, row).getParent()).findViewById(R.id.unread_count)).getText().toString();
    }

    @Test
    public void friendsPageAcceptsARequestInvitesAContactAndMakesAGroup() throws Exception {
        AuthedUser bob = login("Bob");
        String phone = StandIn.uniquePhone();
        AuthedUser ann = StandIn.logIn(phone);
        Answer<List<ImportContactsUser>> uploaded = new Answer<>();
        // Carol's number is uploaded as one of Ann's contacts, and it is not on the app, so she
        // becomes someone Ann can invite.
        await(UserApi.constructUploadContactsRequest("[{\"first_name\":\"Carol\",\"number\":\"+15550199001\"}]",
                ann.getAuthToken(), uploaded, uploaded), uploaded);
        // Bob's token sends the request to Ann, and Ann's token is then restored for the app and
        // the reads that follow.
        ApiHttpClient.getInstance().setAuthToken(bob.getAuthToken());
        Answer<String> added = new Answer<>();
        await(UserApi.constructAddFriendRequest(ann.getHandle(), added, added), added);
        ApiHttpClient.getInstance().setAuthToken(ann.getAuthToken());

        final MainActivity activity = StandIn.startAs(phone, ann);
        // Without a Facebook token, code 107 opens the Friends page.
        launch(activity, 107);
        // Both pagers are checked: fragment_pager is the outer tab and view_pager is the Friends
        // tab's own pager, where page 0 is Friends.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.fragment_pager)).getCurrentItem());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        final View friends = page(activity, FriendsFragment.class);
        until(() -> find(friends, "Bob Test added you as a friend") != null);
        // Tapping "Add" on the request row accepts Bob, which makes him Ann's only friend.
        tap(find(friends, "Add"));
        waitFor(() -> serverFriends().size() == 1);

        // The invite panel offers Ann's contacts one at a time.
        until(() -> ((TextView) friends.findViewById(R.id.titleLabel)).getText().toString().endsWith("Invite Carol!"));
        // Inviting Carol takes her off the server's list of contacts to invite, which empties it.
        friends.findViewById(R.id.invite_button).performClick();
        waitFor(() -> {
            Answer<List<PhoneContact>> left = new Answer<>();
            return await(UserApi.constructGetContactsToInviteRequest(left), left).isEmpty();
        });

        tap(find(friends, "New Group"));
        current(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Climbers");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> current(activity) instanceof GroupAddMembersFragment);
        // Two back presses leave both the member picker and the group, and a null current fragment
        // means only the pager is showing again.
        activity.onBackPressed();
        activity.onBackPressed();
        assertNull(current(activity));
        until(() -> find(friends, "Climbers") != null);

        // With no FAQ section for it, the question button opens a text to the team.
        AppStore.getInstance(activity).put(AppStore.serverConstantsKey, new Gson().fromJson("{}", ServerConstants.class));
        ((View) friends.getParent().getParent()).findViewById(R.id.question_button).performClick();
        assertEquals("smsto:", shadowOf(activity).getNextStartedActivity().getDataString());

        // Code 105 opens the news.
        launch(activity, 105);
        // News is page 1 of the Friends tab's own pager.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void addressBookListsThePhonesContactsInvitesOneAndAddsOne() throws Exception {
        String bobPhone = StandIn.uniquePhone();
        // The RoboCursor acts as the phone's address book for Phone.CONTENT_URI, with three rows.
        // Bob's number is unique so that he can sign up with it later.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE));
        contacts.setResults(new Object[][] {{"Bob", bobPhone, Phone.TYPE_MOBILE},
                {"Carol", "+15550199001", Phone.TYPE_HOME}, {"Dave", "+15550199002", Phone.TYPE_WORK}});
        shadowOf(app().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        String phone = StandIn.uniquePhone();
        final AuthedUser ann = StandIn.logIn(phone);
        final MainActivity activity = StandIn.startAs(phone, ann);
        // The app uploads the phone's contacts after it starts; the test waits until the server
        // lists all three as contacts to invite.
        waitFor(() -> {
            Answer<List<PhoneContact>> uploaded = new Answer<>();
            return await(UserApi.constructGetContactsToInviteRequest(uploaded), uploaded).size() == 3;
        });
        // Logging Bob in makes his token current, so Ann's token has to be set again before
        // syncing.
        StandIn.logIn(bobPhone);
        ApiHttpClient.getInstance().setAuthToken(ann.getAuthToken());
        // Bob, in Ann's contacts, is now on the app: a badge on the Friends page says so.
        ServerSync.syncUser(activity);
        final View friends = page(activity, FriendsFragment.class);
        until(() -> "1".equals(badge(friends, "Add from Address Book")));

        launch(activity, 108);
        assertTrue(current(activity) instanceof AddressBookFragment);
        until(() -> find(screen(activity), "Carol") != null);
        // This header for app users is present here; invite mode at the end leaves it out.
        assertNotNull(find(screen(activity), "Friends on the app"));
        EditText search = (EditText) screen(activity).findViewById(R.id.search_input);
        View clear = screen(activity).findViewById(R.id.search_input_clear);
        // "car" matches Carol and hides Dave, and the clear button shows only while the search has
        // text.
        search.setText("car");
        current(activity);
        assertNull(find(screen(activity), "Dave"));
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        current(activity);
        assertNotNull(find(screen(activity), "Dave"));
        assertEquals(View.GONE, clear.getVisibility());

        ((View) find(screen(activity), "Carol").getParent().getParent()).findViewById(R.id.button).performClick();
        press(find(screen(activity), "Bob"));
        waitFor(() -> {
            Answer<List<PhoneContact>> left = new Answer<>();
            // One left: of the three contacts, Bob is now on the app and Carol has been invited,
            // leaving Dave.
            return await(UserApi.constructGetContactsToInviteRequest(left), left).size() == 1;
        });
        waitFor(() -> serverFriends().size() == 1);

        // Invite via SMS lists only the contacts to invite.
        screen(activity).findViewById(R.id.close_view).performClick();
        tap(find(friends, "Invite via SMS"));
        assertTrue(current(activity) instanceof AddressBookFragment);
        until(() -> find(screen(activity), "Dave") != null);
        assertNull(find(screen(activity), "Friends on the app"));
    }

    @Test
    public void facebookFriendOnTheAppIsListedAndAdded() throws Exception {
        String phone = StandIn.uniquePhone();
        AuthedUser ann = StandIn.logIn(phone);
        Answer<List<FacebookFriend>> linked = new Answer<>();
        // Ann links the Facebook token and then marks her Facebook friends as viewed. Only a
        // friend who arrives after that mark counts as new.
        await(UserApi.constructFetchFacebookFriendsRequest("ann-token", linked, linked), linked);
        Answer<AuthedUser> viewed = new Answer<>();
        await(UserApi.constructSetFacebookFriendsViewedRequest(viewed, viewed), viewed);
        // A second user logs in and links another token after Ann's mark; the badge below counts
        // this arrival as one.
        StandIn.logIn(StandIn.uniquePhone());
        linked = new Answer<>();
        await(UserApi.constructFetchFacebookFriendsRequest("bob-token", linked, linked), linked);
        ApiHttpClient.getInstance().setAuthToken(ann.getAuthToken());
        // The token carries the SDK's application id and the user id as given, with every
        // permission, date and other argument left null.
        AccessToken.setCurrentAccessToken(new AccessToken("ann-token", FacebookSdk.getApplicationId(), "2002",
                null, null, null, null, null, null));

        final MainActivity activity = StandIn.startAs(phone, ann);
        // A Facebook friend new on the app: a badge on the Friends page says so.
        final View friends = page(activity, FriendsFragment.class);
        until(() -> "1".equals(badge(friends, "Add from Facebook")));
        // With a Facebook token set, code 107 opens FacebookFriendsFragment instead of the Friends
        // page.
        launch(activity, 107);
        waitFor(() -> current(activity) instanceof FacebookFriendsFragment);
        until(() -> find(screen(activity), "Ada Lovelace") != null);
        // The badge's friend is listed under New as well.
        assertNotNull(find(screen(activity), "New"));
        tap(find(screen(activity), "Add"));
        // The button's label turns to "Added" at once, before the server shows the new friend.
        assertNotNull(find(screen(activity), "Added"));
        waitFor(() -> serverFriends().size() == 1);

        // Facebook itself can't be reached here: the list of friends to invite opens empty.
        tap(find(screen(activity), "Invite Friends"));
        waitFor(() -> current(activity) instanceof InvitableFriendsFragment);
    }
}
