/*
 * Drives the down chat screens with users made through StandIn. One test opens a friend's down
 * from the history, sends a message and a like, and reads the message back through DataRepository.
 * The other opens the owner's down with two chats, makes one chat a group, and reopens it from a
 * notification intent. The tests set ApiHttpClient's token before requests that must come from a
 * given user, then set it back to the app's user before starting. Every wait goes through
 * StandIn.runMainUntil, because Volley answers and update feeds are delivered on the main looper.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.StandIn;
import com.quaronex.app.adapters.DownItem;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownChatFragmentTest {

    @Test
    public void downFromAFriendOpensFromTheHistoryAndTakesAMessage() throws Exception {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AuthedUser sender = StandIn.logIn(StandIn.uniquePhone());
        StandIn.Result<String> located = new StandIn.Result<>();
        // Gives the sender coordinates, which bear on the map line the chat shows below.
        StandIn.send(UserApi.constructSetCoordinatesRequest("37.77", "-122.42", located), located);
        String phone = StandIn.uniquePhone();
        AuthedUser user = StandIn.logIn(phone);
        // The push must come from the sender, so the sender's token is set for it, and then the
        // recipient's token is restored for the app.
        ApiHttpClient.getInstance().setAuthToken(sender.getAuthToken());
        StandIn.Result<String> pushed = new StandIn.Result<>();
        StandIn.send(UserApi.constructPushToLunchRequest("\uD83C\uDF55", "Pizza", ImmutableList.of(user.getId().toString()),
                new ArrayList<PhoneContact>(), new ArrayList<Group>(), null, pushed), pushed);
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());

        final MainActivity activity = StandIn.startAs(phone, user);
        ((ViewPager) activity.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        final ListView history = (ListView) activity.findViewById(R.id.friend_list_list);
        // The update feed brings the down into the history; a tap on its row opens its one chat.
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return history.getCount() == 1;
            }
        }));
        // Row 0 is the only row, as the count wait above guarantees.
        history.performItemClick(null, 0, 0);
        final DownChatFragment chat = (DownChatFragment) FragmentUtils.findCurrentFragment(activity);
        // The sender is located, but no one has written in the chat yet.
        assertTrue(StandIn.runMainUntil(() -> AppHarness.find(chat.getView(), "Map Inactive \ud83d\ude34") != null));
        ((TextView) chat.getView().findViewById(R.id.message_input)).setText("On my way");
        chat.getView().findViewById(R.id.send_button).performClick();

        // The message shows in the chat, and the server's update feed brings it into the repository.
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return AppHarness.find(chat.getView().findViewById(R.id.recycler_view), "On my way") != null;
            }
        }));
        // A like goes to the server; the button shows it once the server has it.
        final TextView like = (TextView) chat.getView().findViewById(R.id.like_button);
        like.performClick();
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return "Liked".equals(like.getText().toString());
            }
        }));
        // Reads the chat's id now for the repository poll below.
        final long chatId = chat.chat.getId();
        // Read without blocking the main looper: the repository's loads wait for Volley, which delivers on it.
        final List<ListenableFuture<HydratedChat>> read = new ArrayList<>();
        // Each round either checks a finished read for the message, dropping it if the message is
        // absent so a new read starts, or starts a read when none is pending. get is called only
        // on a done future, so the round never blocks.
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                try {
                    if (!read.isEmpty() && read.get(0).isDone()) {
                        for (HydratedChatMessage message : read.get(0).get().getMessages()) {
                            if ("On my way".equals(message.getText())) {
                                return true;
                            }
                        }
                        read.clear();
                    }
                } catch (Exception e) {
                    // A failed read fails the test instead of being retried.
                    throw new AssertionError(e);
                }
                if (read.isEmpty()) {
                    read.add(DataRepository.getInstance(activity).getChat(chatId));
                }
                return false;
            }
        }));
    }

    @Test
    public void ownDownWithTwoChatsOpensItsDetailAndItsGroupChatOpensFromANotificationsIdWithItsMembers() throws Exception {
        AuthedUser first = StandIn.logIn(StandIn.uniquePhone());
        AuthedUser second = StandIn.logIn(StandIn.uniquePhone());
        String phone = StandIn.uniquePhone();
        AuthedUser user = StandIn.logIn(phone);
        // The last user logged in sends the down to the first two, and is the user the app starts
        // as.
        StandIn.Result<String> pushed = new StandIn.Result<>();
        StandIn.send(UserApi.constructPushToLunchRequest("\u2615", "Coffee", ImmutableList.of(first.getId().toString(), second.getId().toString()),
                new ArrayList<PhoneContact>(), new ArrayList<Group>(), null, pushed), pushed);
        // The first recipient answers in its chat.
        ApiHttpClient.getInstance().setAuthToken(first.getAuthToken());
        StandIn.Result<List<Long>> downIds = new StandIn.Result<>();
        StandIn.Result<UserApi.SendChatMessageResponse> answered = new StandIn.Result<>();
        // The first recipient's history gives the down's id as element 0, and the message is
        // written in that down's chat.
        StandIn.send(UserApi.constructSendDownChatMessageRequest(StandIn.send(UserApi.constructDownsHistoryRequest(downIds, downIds), downIds).get(0),
                "Count me in", answered, answered), answered);
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());

        final MainActivity activity = StandIn.startAs(phone, user);
        ((ViewPager) activity.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        final ListView history = (ListView) activity.findViewById(R.id.friend_list_list);
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                // The row alone isn't enough: the wait also needs both of the down's chats before
                // the row is opened.
                return history.getCount() == 1 && ((DownItem) history.getAdapter().getItem(0)).getDown().getChats().size() == 2;
            }
        }));
        history.performItemClick(null, 0, 0);
        // The down, then a row per chat.
        final ListView chats = (ListView) FragmentUtils.findCurrentFragment(activity).getView().findViewById(R.id.list_view);
        assertTrue(FragmentUtils.findCurrentFragment(activity) instanceof DownDetailFragment);
        // There are 3 rows, one for the down and one for each of the two chats.
        assertEquals(3, chats.getCount());
        // The answered chat shows its one unread message.
        int unread = 0;
        // Rows 1 and 2 are the chats. Each row view is built straight from the adapter, and a
        // visible unread count adds its number, so the total must be 1.
        for (int row = 1; row < 3; row++) {
            View unreadCount = chats.getAdapter().getView(row, null, chats).findViewById(R.id.unread_count);
            unread += unreadCount.getVisibility() == View.VISIBLE ? Integer.parseInt(((TextView) unreadCount).getText().toString()) : 0;
        }
        assertEquals(1, unread);
        // Position 2 is the second chat row, and the asserts below confirm the fragment opened
        // that row's chat.
        chats.performItemClick(null, 2, 2);
        HydratedChat chat = ((DownChatFragment) FragmentUtils.findCurrentFragment(activity)).chat;
        assertEquals(chats.getAdapter().getItem(2), chat);

        // The other recipient is added to this chat, which makes it a group chat; the push for the
        // change has the app read the update feed.
        long other = first.getEntityId();
        for (HydratedChatUser member : chat.getUsers()) {
            other = member.getEntityId() == first.getEntityId() ? second.getEntityId() : other;
        }
        StandIn.Result<UserApi.AddChatUserResponse> added = new StandIn.Result<>();
        // With a third member the server answers with a group chat.
        assertTrue(StandIn.send(UserApi.constructAddChatUserRequest(chat.getId(), other, added, added), added).getChat().isGroup());
        // Has the repository read the update feed, as the push for this change would, so the new
        // member reaches it.
        DataRepository.getInstance(activity).requestUpdates();

        // A tapped chat notification carries only the chat's id; its down is read through the chat.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("intentCode", 102).putExtra("chatId", chat.getId().longValue()));
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                Fragment current = FragmentUtils.findCurrentFragment(activity);
                // All parts are checked in one poll, so the fragment must have its down and a
                // group of three members while the back stack holds 3 entries.
                return current instanceof DownChatFragment && ((DownChatFragment) current).down != null
                        && ((DownChatFragment) current).chat.getUsers().size() == 3 && ((DownChatFragment) current).chat.isGroup()
                        && activity.getSupportFragmentManager().getBackStackEntryCount() == 3;
            }
        }));
        DownChatFragment opened = (DownChatFragment) FragmentUtils.findCurrentFragment(activity);
        assertEquals(chat.getId(), opened.chat.getId());
        assertEquals(chat.getDownId(), opened.down.getId().longValue());
        // The sender owns the group chat: the members screen shows the map, which the server
        // constants turn on, and the header with the three members.
        opened.getView().findViewById(R.id.members_button).performClick();
        View admin = activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView();
        assertEquals(View.VISIBLE, admin.findViewById(R.id.map).getVisibility());
        // There are 4 items: the header and one for each of the three members.
        assertEquals(4, ((RecyclerView) admin.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
