/*
 * Drives the Facebook invite screen with two invitable friends: a search narrows the list,
 * inviting the one match awards points, and Next closes the screen. The fragment is pushed
 * directly with a token that stays valid for an hour, so no Facebook login runs. The award is
 * checked on the logged-in user fetched through UserApi.
 */
package com.quaronex.app.fragments;

import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.common.collect.Lists;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InvitableFriendsTest extends AppHarness {

    @Test
    public void facebookFriendInvitedForPointsFoundBySearchAndNextEndsOnboarding() throws Exception {
        login("Ann");
        // The expiry 3600000 ms ahead keeps the token valid for the whole test.
        AccessToken token = new AccessToken("fb-token", "0000", "42", null, null, null,
                new Date(System.currentTimeMillis() + 3600000), null, null);
        FacebookInvitableFriend eve = new FacebookInvitableFriend("fb1", "Eve Fb", "http://127.0.0.1:1/eve.jpg", null, 0);
        FacebookInvitableFriend finn = new FacebookInvitableFriend("fb2", "Finn Fb", "http://127.0.0.1:1/finn.jpg", null, 1);
        final MainActivity activity = start();
        FragmentUtils.replaceFragment(activity, InvitableFriendsFragment.newInstance(token, Lists.newArrayList(eve, finn), true), true);
        current(activity);

        ((EditText) screen(activity).findViewById(R.id.search_input)).setText("fin");
        // Filtering may not be immediate, so the test polls until "fin" hides Eve and leaves Finn.
        waitFor(() -> find(screen(activity), "Eve Fb") == null && find(screen(activity), "Finn Fb") != null);
        // The button label is built from the points FacebookInviteHelper gives Finn, so the test
        // holds whatever that value is.
        final int points = FacebookInviteHelper.getInvitePoints(activity, finn);
        tap(find(screen(activity), "+" + points + "\uD83C\uDFC6 Invite"));
        assertNotNull(find(screen(activity), "Invited"));
        // The award is saved asynchronously, so the test polls the server until its copy of the
        // score equals those points.
        waitFor(() -> {
            Answer<AuthedUser> user = new Answer<>();
            return await(UserApi.constructGetLoggedInUserRequest(user, user), user).getScore() == points;
        });

        screen(activity).findViewById(R.id.next_button).performClick();
        // After Next, the test expects no fragment to remain.
        assertNull(current(activity));
    }
}
