package com.quaronex.app;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.fragments.DownHistoryFragment;
import com.quaronex.app.fragments.DownTypeSelectorFragment;
import com.quaronex.app.fragments.FriendsAndNewsFragment;
import com.quaronex.app.fragments.StartFragment;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user meets it: MainActivity against the stand-in server that TestDTLApplication
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Collects what a request delivers. */
    static class Result<T> implements Response.Listener<T>, Response.ErrorListener {
        T response;
        boolean done;

        @Override public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override public void onErrorResponse(VolleyError error) {
            throw new AssertionError(error);
        }
    }

    /** Volley and the event bus deliver on the main looper, which runs only when told to. */
    private static boolean runMainUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.met();
    }

    interface Condition {
        boolean met();
    }

    private static <T> T send(Request<?> request, final Result<T> result) throws InterruptedException {
        ApiHttpClient.getInstance().addToRequestQueue(request, "test");
        assertTrue("no answer", runMainUntil(new Condition() {
            @Override public boolean met() {
                return result.done;
            }
        }));
        return result.response;
    }

    /** A user logged in with the texted code, named, and past the invite prompts. */
    private static AuthedUser logIn(String phone, String handle) throws Exception {
        final List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Logger.getLogger(StubApiServer.class.getName()).addHandler(handler);
        try {
            Result<String> sent = new Result<>();
            send(UserApi.constructSendVerificationTextRequest(phone, sent, sent), sent);
        } finally {
            Logger.getLogger(StubApiServer.class.getName()).removeHandler(handler);
        }
        String code = null;
        for (String line : logged) {
            Matcher m = Pattern.compile("Verification code for " + Pattern.quote(phone) + ": (\\d+)").matcher(line);
            code = m.find() ? m.group(1) : code;
        }
        Result<AuthedUser> verified = new Result<>();
        ApiHttpClient.getInstance().setAuthToken(send(UserApi.constructVerifyPhoneNumberRequest(phone, code, verified, verified), verified).getAuthToken());
        Result<AuthedUser> named = new Result<>();
        send(UserApi.constructSetHandleAndNameRequest(handle, "Ada", "Lovelace", named, named), named);
        for (int prompt = 1; prompt <= 2; prompt++) {
            Result<String> shown = new Result<>();
            send(UserApi.constructSetShownInvitePrompt(prompt, shown), shown);
        }
        Result<String> batchShown = new Result<>();
        send(UserApi.constructSetShownFacebookBatchInviterRequest(batchShown, batchShown), batchShown);
        Result<AuthedUser> user = new Result<>();
        return send(UserApi.constructGetLoggedInUserRequest(user, user), user);
    }

    private static String uniquePhone() {
        return "+1555" + (1000000 + (int) (Math.random() * 8999999));
    }

    @Test
    public void newUserGetsTheLoginScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FragmentUtils.findCurrentFragment(activity) instanceof StartFragment);
    }

    @Test
    public void loggedInUserGetsTheThreeTabsWithTheirBadge() throws Exception {
        // Someone who asks to be a friend gives the user one unread news item.
        AuthedUser friend = logIn(uniquePhone(), "b" + System.nanoTime() % 100000000);
        String phone = uniquePhone();
        final AuthedUser user = logIn(phone, "a" + System.nanoTime() % 100000000);
        ApiHttpClient.getInstance().setAuthToken(friend.getAuthToken());
        Result<String> asked = new Result<>();
        send(UserApi.constructAddFriendRequest(user.getHandle(), asked, asked), asked);
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());

        AppStore store = AppStore.getInstance(app);
        store.put(AppStore.phoneNumberKey, phone);
        store.put(AppStore.userKey, user);
        store.put(AppStore.hasSeenFacebookOnboardingKey, true);
        store.put(AppStore.hasSeenGroupsOnboardingKey, true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_pager);
        // The Friends page has a tab_layout of its own, ahead of the activity's in the view tree.
        final TabLayout tabs = (TabLayout) ((ViewGroup) pager.getParent()).getChildAt(1);
        assertTrue(runMainUntil(new Condition() {
            @Override public boolean met() {
                return "1".equals(((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.indicator)).getText().toString());
            }
        }));
        assertNull(FragmentUtils.findCurrentFragment(activity));
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Friends", "Create", "Invites"};
        Class<?>[] pages = {FriendsAndNewsFragment.class, DownTypeSelectorFragment.class, DownHistoryFragment.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
            assertTrue(pages[i].isInstance(((MainPagerAdapter) pager.getAdapter()).getItem(i)));
        }
        assertEquals(1, pager.getCurrentItem());
    }
}
