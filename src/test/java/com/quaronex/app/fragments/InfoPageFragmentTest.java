/*
 * Checks that an info message posted for a user shows as InfoPageFragment when the app starts,
 * that the server stops returning it once shown, and that a restart does not show it again.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.InfoMessage;
import com.quaronex.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class InfoPageFragmentTest extends AppHarness {

    /**
     * Lists the messages the server still holds as unshown for the current user.
     */
    static List<InfoMessage> unshown() throws Exception {
        Answer<List<InfoMessage>> messages = new Answer<>();
        return await(UserApi.constructGetInfoMessageRequest(messages), messages);
    }

    @Test
    public void theTeamsInfoMessageShowsAtStartIsMarkedShownAndNotShownAgain() throws Exception {
        AuthedUser ann = login("Ann");
        StubApiServer.postInfoMessage(ann.getId(), "Pizza with the team on Friday!", null, "Count me in");
        final MainActivity activity = start();
        waitFor(() -> current(activity) instanceof InfoPageFragment);
        assertNotNull(find(screen(activity), "Pizza with the team on Friday!"));
        // The server marks the message shown while it is still on the screen.
        waitFor(() -> unshown().isEmpty());
        screen(activity).findViewById(R.id.done_button).performClick();
        assertFalse(current(activity) instanceof InfoPageFragment);

        stopApp();
        MainActivity again = start();
        unshown();
        assertFalse(current(again) instanceof InfoPageFragment);
    }
}
