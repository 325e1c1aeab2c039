/*
 * Checks that a user's own down, deleted from the history by a long press, leaves the list and
 * stays gone after a fresh read of the update feed. The user pushes a down to a friend and starts
 * the app as that user. The test then long-presses the single history row, confirms the dialog,
 * and waits for the count to reach zero.
 */
package com.quaronex.app.fragments;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.common.collect.ImmutableList;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownHistoryFragmentTest {

    @Test
    public void ownDownDeletedByLongPressLeavesTheHistoryAndStaysHidden() throws Exception {
        AuthedUser friend = StandIn.logIn(StandIn.uniquePhone());
        String phone = StandIn.uniquePhone();
        AuthedUser user = StandIn.logIn(phone);
        StandIn.Result<String> pushed = new StandIn.Result<>();
        StandIn.send(UserApi.constructPushToLunchRequest("\uD83C\uDF54", "Burgers", ImmutableList.of(friend.getId().toString()),
                new ArrayList<PhoneContact>(), new ArrayList<Group>(), null, pushed), pushed);

        final MainActivity activity = StandIn.startAs(phone, user);
        ((ViewPager) activity.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        final ListView history = (ListView) activity.findViewById(R.id.friend_list_list);
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                // Both counts are needed: the adapter holds the down, and its row is laid out, so
                // getChildAt(0) below returns a view.
                return history.getCount() == 1 && history.getChildCount() == 1;
            }
        }));
        // Calls the list's long-click listener directly with row 0 and its view.
        history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(0), 0, 0);
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        // The dialog title names the down by its emoji and name.
        assertEquals("Delete my Down to \uD83C\uDF54 Burgers?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the dialog asks the server to delete the down.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return history.getCount() == 0;
            }
        }));

        // The server hid it too: a fresh read of the feed doesn't bring it back.
        DataRepository.getInstance(activity).requestUpdates();
        // This wait's result isn't asserted. It only gives a returning row time to show, and the
        // assert after it requires the count to still be 0.
        StandIn.runMainUntil(new StandIn.Condition() {
            @Override public boolean met() {
                return history.getCount() != 0;
            }
        });
        assertEquals(0, history.getCount());
    }
}
