/*
 * Checks that a group link saved in AppStore before launch makes the next start open
 * JoiningGroupFragment, which then joins the group. Bob creates the group, so Ann, logged in
 * afterwards, is not a member and can join it.
 */
package com.quaronex.app.fragments;

import com.google.gson.JsonObject;
import com.quaronex.app.MainActivity;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.prefs.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoiningGroupFragmentTest extends AppHarness {

    @Test
    public void aStoredGroupLinkOpensTheJoiningScreen() throws Exception {
        login("Bob");
        Answer<Group> created = new Answer<>();
        Group group = await(UserApi.constructCreateGroupRequest("Climbers", created, created), created);
        login("Ann");
        // What Branch stores for a group's shared link.
        JsonObject link = new JsonObject();
        link.addProperty("path", "climbers");
        link.addProperty("deepLinkType", 1);
        link.addProperty("groupId", group.getId());
        // This must be stored before start(): the assertion right after launch expects the joining
        // screen first.
        AppStore.getInstance(app()).put(AppStore.branchDataKey, link);

        final MainActivity activity = start();
        assertTrue(current(activity) instanceof JoiningGroupFragment);
        waitFor(() -> find(screen(activity), "You joined the group!") != null);
    }
}
