/*
 * Starts MainActivity under Robolectric and checks what a user first meets: the login screen, the
 * three-tab pager with its badge and side buttons, one-time handling of a launch code across
 * recreation, and a single forced-upgrade dialog. Users are created through StandIn, and
 * ApiHttpClient's token is switched to act as each of them. The main looper is idled where posted
 * work must run before a check.
 */
package com.quaronex.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.fragments.AddressBookFragment;
import com.quaronex.app.fragments.DownHistoryFragment;
import com.quaronex.app.fragments.DownTypeSelectorFragment;
import com.quaronex.app.fragments.ForcedUpgradeFragment;
import com.quaronex.app.fragments.FriendsAndNewsFragment;
import com.quaronex.app.fragments.StartFragment;
import com.quaronex.app.util.FragmentUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user meets it: MainActivity against the stand-in server that TestDTLApplication
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void newUserGetsTheLoginScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup leaves main-thread work queued; idling runs it so the current fragment has
        // settled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FragmentUtils.findCurrentFragment(activity) instanceof StartFragment);
    }

    @Test
    public void loggedInUserGetsTheThreeTabsWithTheirBadge() throws Exception {
        // Someone who asks to be a friend gives the user one unread news item.
        AuthedUser friend = StandIn.logIn(StandIn.uniquePhone());
        String phone = StandIn.uniquePhone();
        final AuthedUser user = StandIn.logIn(phone);
        // The friend request is sent under the friend's token, and the user's token is restored
        // before the activity starts.
        ApiHttpClient.getInstance().setAuthToken(friend.getAuthToken());
        StandIn.Result<String> asked = new StandIn.Result<>();
        StandIn.send(UserApi.constructAddFriendRequest(user.getHandle(), asked, asked), asked);
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());

        MainActivity activity = StandIn.startAs(phone, user);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_pager);
        // The Friends page has a tab_layout of its own, ahead of the activity's in the view tree.
        final TabLayout tabs = (TabLayout) ((ViewGroup) pager.getParent()).getChildAt(1);
        // The badge count arrives asynchronously, so the test polls until tab 0's indicator reads
        // "1".
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return "1".equals(((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.indicator)).getText().toString());
            }
        }));
        // The test expects no current fragment while only the tabs are showing.
        assertNull(FragmentUtils.findCurrentFragment(activity));
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Friends", "Create", "Invites"};
        Class<?>[] pageTypes = {FriendsAndNewsFragment.class, DownTypeSelectorFragment.class, DownHistoryFragment.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
            // titles[i] and pageTypes[i] pair with tab i and page i by index; each page is checked
            // by type only.
            assertTrue(pageTypes[i].isInstance(((MainPagerAdapter) pager.getAdapter()).getItem(i)));
        }
        // The pager opens on the middle page, index 1, not on the first.
        assertEquals(1, pager.getCurrentItem());

        // The Create tab's side buttons lead to the tabs beside it; the Invites tab's back button returns.
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        // Each click is checked right away with no looper idle, so the page switch must happen
        // synchronously.
        pages.getItem(1).getView().findViewById(R.id.right_button).performClick();
        assertEquals(2, pager.getCurrentItem());
        pages.getItem(2).getView().findViewById(R.id.back_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        pages.getItem(1).getView().findViewById(R.id.left_button).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aHandledLaunchCodeIsNotHandledAgainWhenTheScreenTurns() throws Exception {
        String phone = StandIn.uniquePhone();
        // As a tapped notification starts the app; the user closes the screen it opens.
        ActivityController<MainActivity> controller = StandIn.startAs(phone, StandIn.logIn(phone),
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intentCode", 108));
        shadowOf(Looper.getMainLooper()).idle();
        // The intent carries intentCode 108, which must open AddressBookFragment on start.
        assertTrue(FragmentUtils.findCurrentFragment(controller.get()) instanceof AddressBookFragment);
        // Back closes that screen, then recreate runs the lifecycle again with the same intent. A
        // null current fragment afterwards shows the code was not acted on a second time.
        controller.get().onBackPressed();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentUtils.findCurrentFragment(controller.get()));
    }

    @Test
    public void forcedUpgradeShowsOnceAndBackThenClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two posts must still yield exactly one ForcedUpgradeFragment, counted below.
        EventBus.getDefault().post(new ForcedUpgradeEvent());
        EventBus.getDefault().post(new ForcedUpgradeEvent());
        shadowOf(Looper.getMainLooper()).idle();

        int upgrades = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            upgrades += fragment instanceof ForcedUpgradeFragment ? 1 : 0;
        }
        assertEquals(1, upgrades);
        ForcedUpgradeFragment upgrade = (ForcedUpgradeFragment) FragmentUtils.findCurrentFragment(activity);
        // Not cancelable, so back or a touch outside cannot dismiss the dialog.
        assertFalse(upgrade.isCancelable());
        upgrade.getDialog().findViewById(R.id.update_view).performClick();
        // The activity started by the update button is read back from the shadow; its data must be
        // the store link for this package.
        assertEquals("market://details?id=com.quaronex.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // Back while the upgrade dialog is showing must finish the activity, not just close the
        // dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
