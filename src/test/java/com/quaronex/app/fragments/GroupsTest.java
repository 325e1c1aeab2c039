/*
 * Robolectric tests for groups: making them, adding and removing members, joining, notification
 * settings, the viewed mark and sharing. Each test builds its server state with UserApi calls made
 * as users created with login. Each login leaves that user's token current, and the last user
 * logged in is the one the app starts as. The helpers give waitFor lambdas fresh server reads:
 * serverGroup, names and annViewed. newGroup and openJoinedGroup carry a test up to an open group,
 * and confirm accepts the latest dialog; FriendsTabTest uses confirm too.
 */
package com.quaronex.app.fragments;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.google.common.collect.Lists;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.GroupMember;
import com.quaronex.app.data.models.ImportContactsUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppHarness {

    static Group serverGroup(long groupId) throws Exception {
        // The group is fetched again on every call, so a polling lambda sees the server's latest
        // state.
        Answer<Group> group = new Answer<>();
        return await(UserApi.constructGetGroupRequest(groupId, group, group), group);
    }

    static List<String> names(Group group) {
        // The names keep the server's member order, and the exact-list assert in the Friends-tab
        // group test depends on that order.
        List<String> names = new ArrayList<>();
        for (GroupMember member : group.getMemberList()) {
            names.add(member.getName());
        }
        return names;
    }

    static void confirm() {
        // This accepts the most recent AlertDialog, so it must come right after the action that
        // opened the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownerAddsAFriendToTheGroupThenRemovesHim() throws Exception {
        AuthedUser bob = login("Bob");
        // Ann logs in last, so she owns the group made below and is the one running the app.
        login("Ann");
        Answer<String> added = new Answer<>();
        await(UserApi.constructAddFriendRequest(bob.getHandle(), added, added), added);
        Answer<Group> created = new Answer<>();
        final Group group = await(UserApi.constructCreateGroupRequest("Lunch crew", created, created), created);

        final MainActivity activity = start();
        FragmentUtils.replaceFragment(activity, GroupFragment.newInstance(group), true);
        current(activity);
        tap(find(screen(activity), "Add Friends To Group"));
        assertTrue(current(activity) instanceof GroupAddMembersFragment);
        waitFor(() -> find(screen(activity), "Bob Test") != null);
        // The selection bar stays hidden until at least one friend is picked.
        assertEquals(View.GONE, screen(activity).findViewById(R.id.selection_view).getVisibility());
        tap(find(screen(activity), "Bob Test"));
        assertEquals(View.VISIBLE, screen(activity).findViewById(R.id.selection_view).getVisibility());
        // A friends list fetched before the save would post the group as it was.
        waitForAnswers();
        screen(activity).findViewById(R.id.save_button).performClick();
        waitFor(() -> current(activity) instanceof GroupFragment);
        // Two members: Ann as owner and Bob.
        waitFor(() -> find(screen(activity), "2 Members") != null);
        assertEquals(2, serverGroup(group.getId()).getMemberList().size());

        // Pressing a member's row and confirming removes him, and the count drops to one.
        press(find(screen(activity), "Bob Test"));
        confirm();
        waitFor(() -> find(screen(activity), "1 Member") != null);
        waitFor(() -> !names(serverGroup(group.getId())).contains("Bob Test"));
    }

    @Test
    public void aMemberRemovesAnotherMember() throws Exception {
        login("Bob");
        Answer<Group> created = new Answer<>();
        final long groupId = await(UserApi.constructCreateGroupRequest("Climbers", created, created), created).getId();
        Group group = null;
        // Cat and then Ann join; group keeps Ann's join answer, which lists all three members, and
        // Ann is the one running the app.
        for (String name : new String[]{"Cat", "Ann"}) {
            login(name);
            Answer<Group> joined = new Answer<>();
            group = await(UserApi.constructJoinGroupRequest(groupId, joined, joined), joined);
        }

        final MainActivity activity = start();
        FragmentUtils.replaceFragment(activity, GroupFragment.newInstance(group), true);
        current(activity);
        press(find(screen(activity), "Cat Test"));
        confirm();
        // Removing Cat takes the count from three to two.
        waitFor(() -> find(screen(activity), "2 Members") != null);
        waitFor(() -> !names(serverGroup(groupId)).contains("Cat Test"));
    }

    @Test
    public void userJoinsByIdTurnsNotificationsOffAndLeaves() throws Exception {
        login("Bob");
        Answer<Group> created = new Answer<>();
        final Group group = await(UserApi.constructCreateGroupRequest("Climbers", created, created), created);
        login("Ann");

        final MainActivity activity = start();
        // The fragment gets only the id and joins the group when it opens.
        FragmentUtils.replaceFragment(activity, JoiningGroupFragment.newInstance(group.getId()), true);
        waitFor(() -> find(screen(activity), "You joined the group!") != null);
        assertNotNull(find(screen(activity), "Climbers"));
        Group joined = serverGroup(group.getId());
        assertTrue(names(joined).contains("Ann Test"));

        FragmentUtils.replaceFragment(activity, GroupFragment.newInstance(joined), true);
        current(activity);
        screen(activity).findViewById(R.id.settings_button).performClick();
        assertTrue(current(activity) instanceof GroupSettingsFragment);
        tap(find(screen(activity), "Notifications off"));
        waitFor(() -> {
            for (GroupMember member : serverGroup(group.getId()).getMemberList()) {
                if ("Ann Test".equals(member.getName())) {
                    return member.getNotificationSetting() == GroupMember.NOTIFICATION_SETTING_OFF;
                }
            }
            return false;
        });

        activity.onBackPressed();
        assertTrue(current(activity) instanceof GroupFragment);
        // Pressing her own row and confirming makes Ann leave, which closes the group page.
        press(find(screen(activity), "Ann Test"));
        confirm();
        assertNull(current(activity));
        waitFor(() -> {
            Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
            return await(UserApi.constructGetFriendsRequest(friends, friends), friends).getGroups().isEmpty();
        });
    }

    @Test
    public void groupMadeInTheFriendsTabGetsAFriendAndAPhoneContact() throws Exception {
        AuthedUser bob = login("Bob");
        AuthedUser ann = login("Ann");
        Answer<String> added = new Answer<>();
        await(UserApi.constructAddFriendRequest(bob.getHandle(), added, added), added);
        Answer<List<ImportContactsUser>> uploaded = new Answer<>();
        await(UserApi.constructUploadContactsRequest("[{\"first_name\":\"Zed\",\"last_name\":\"Phone\",\"number\":\"+16505550199\"}]",
                ann.getAuthToken(), uploaded, uploaded), uploaded);
        // The flag is stored before the app starts.
        AppStore.getInstance(app()).put(AppStore.hasAddedContactToGroupKey, true);

        final MainActivity activity = newGroup("Lunch crew");
        waitFor(() -> current(activity) instanceof GroupAddMembersFragment);
        waitFor(() -> find(screen(activity), "Zed Phone") != null);
        tap(find(screen(activity), "Bob Test"));
        tap(find(screen(activity), "Zed Phone"));
        screen(activity).findViewById(R.id.save_button).performClick();
        waitFor(() -> current(activity) instanceof GroupFragment);
        // Three members: Ann, Bob and the phone contact.
        waitFor(() -> find(screen(activity), "3 Members") != null);
        assertNotNull(find(screen(activity), "Zed Phone"));

        Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
        // get(0) is Lunch crew, the only group Ann has.
        Group group = await(UserApi.constructGetFriendsRequest(friends, friends), friends).getGroups().get(0);
        assertEquals("Lunch crew", group.getName());
        assertEquals(Lists.newArrayList("Ann Test", "Bob Test", "Zed Phone"), names(serverGroup(group.getId())));
    }

    @Test
    public void groupAnsweredWhileTheAppIsAwayOpensWhenTheAppIsBack() throws Exception {
        login("Ann");
        final MainActivity activity = newGroup("Book club");
        // leaveUntilAnswered keeps the app away while the create request is answered; the member
        // picker must still open once the app is back.
        leaveUntilAnswered();
        waitFor(() -> current(activity) instanceof GroupAddMembersFragment);

        Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
        assertEquals("Book club", await(UserApi.constructGetFriendsRequest(friends, friends), friends).getGroups().get(0).getName());
    }

    /** The user starts the app and makes a group by its name from the Friends tab. */
    static MainActivity newGroup(String name) throws Exception {
        final MainActivity activity = start();
        final View tabs = activity.findViewById(R.id.fragment_pager);
        ((ViewPager) tabs).setCurrentItem(0);
        // The Friends page fills in later, so the wait polls until the New Group row exists.
        assertTrue(StandIn.runMainUntil(() -> find(tabs, "New Group") != null));
        tap(find(tabs, "New Group"));
        current(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This returns right after OK, without waiting for the group to be created; callers wait
        // for the next screen themselves.
        return activity;
    }

    /** Ann joined Bob's group Climbers, and has it open from a notification. */
    static MainActivity openJoinedGroup() throws Exception {
        login("Bob");
        Answer<Group> created = new Answer<>();
        long groupId = await(UserApi.constructCreateGroupRequest("Climbers", created, created), created).getId();
        login("Ann");
        Answer<Group> joined = new Answer<>();
        await(UserApi.constructJoinGroupRequest(groupId, joined, joined), joined);
        final MainActivity activity = start();
        // As a tapped notification about the group opens it.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("intentCode", 109).putExtra("groupId", groupId));
        waitFor(() -> current(activity) instanceof GroupFragment);
        // Two members: Bob, who made the group, and Ann.
        assertNotNull(find(screen(activity), "2 Members"));
        return activity;
    }

    static Date annViewed(long groupId) throws Exception {
        for (GroupMember member : serverGroup(groupId).getMemberList()) {
            if ("Ann Test".equals(member.getName())) {
                // Returns null if Ann is not a member.
                return member.getTimeLastViewed();
            }
        }
        return null;
    }

    @Test
    public void theGroupIsMarkedViewedAgainWhenTheUserComesBackToIt() throws Exception {
        final MainActivity activity = openJoinedGroup();
        final long groupId = ((GroupFragment) current(activity)).group.getId();
        // Waiting for answers here lets the first viewed mark settle before it is read as the
        // baseline.
        waitForAnswers();
        final Date viewed = annViewed(groupId);
        screen(activity).findViewById(R.id.settings_button).performClick();
        // The short sleep keeps the new mark from landing in the same millisecond as the baseline,
        // which would make after() false.
        Thread.sleep(5);
        // Coming back from settings to the group must set a new viewed mark.
        activity.onBackPressed();
        assertTrue(current(activity) instanceof GroupFragment);
        waitFor(() -> annViewed(groupId).after(viewed));
    }

    @Test
    public void addAllMakesTheGroupsMembersFriends() throws Exception {
        MainActivity activity = openJoinedGroup();
        tap(find(screen(activity), "Add All"));
        waitFor(() -> {
            Answer<UserApi.GetFriendsResponse> friends = new Answer<>();
            // Bob, the other member, becomes Ann's one friend.
            return await(UserApi.constructGetFriendsRequest(friends, friends), friends).getFriends().size() == 1;
        });
        current(activity);
        // The button goes away once every member is a friend.
        assertNull(find(screen(activity), "Add All"));
    }

    @Test
    public void shareActionsStartWhatTheyBuild() throws Exception {
        MainActivity activity = openJoinedGroup();
        String text = ((GroupFragment) current(activity)).group.getShareText();
        assertTrue(text.contains("/groups/"));
        screen(activity).findViewById(R.id.text_button).performClick();
        // Each share button starts what it builds from the same text: the SMS extra, the clipboard
        // and the text wrapped in the chooser.
        assertEquals(text, shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
        screen(activity).findViewById(R.id.copy_link_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen(activity).findViewById(R.id.more_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Facebook's own share dialog opens; Messenger, absent here, opens nothing.
        screen(activity).findViewById(R.id.facebook_button).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen(activity).findViewById(R.id.messenger_button).performClick();
    }
}
