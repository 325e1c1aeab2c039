/*
 * Serves as the shared base for the fragment tests. It captures the server's log so texted
 * verification codes can be read, builds logged-in users through UserApi requests, starts
 * MainActivity under Robolectric, and lets tests find and tap views by their text. Its state is
 * static and shared by every test in the run: serverLog is hooked once and keeps growing, and
 * started holds the running activity until stopApp tears it down after each test. A test normally
 * calls login or verified, then start, then drives the screen, with waitFor or current idling the
 * main looper so that Volley answers get delivered.
 */
package com.quaronex.app.fragments;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.quaronex.app.MainActivity;
import com.quaronex.app.StandIn;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.stubserver.StubApiServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app against the stand-in server: users logged in through UserApi, MainActivity started as
 * the device would, and the screen read and tapped by its texts.
 */
@Config(qualifiers = "w360dp-h2000dp")
abstract class AppHarness {
    /**
     * Holds every message the server logs, in order. The first entry only marks the list as
     * hooked, so readServerLog attaches its handler once however many test classes run.
     */
    static final List<String> serverLog = new ArrayList<>();
    /** Held here: java.util.logging keeps loggers weakly, and with them the handler below. */
    private static final Logger serverLogger = Logger.getLogger(StubApiServer.class.getName());

    /**
     * This is the check that waitFor polls. It may throw, as when an await inside it fails.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** The server's log, where it writes the codes it would text. */
    @BeforeClass
    public static void readServerLog() throws Exception {
        // The marker line makes the list non-empty, so later classes skip this branch and no
        // second handler adds every message twice.
        if (serverLog.isEmpty()) {
            serverLog.add("read from here");
            serverLogger.addHandler(new Handler() {
                @Override public void publish(LogRecord record) {
                    serverLog.add(record.getMessage());
                }
                @Override public void flush() {}
                @Override public void close() {}
            });
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the stand-in answer and Volley deliver on the main looper, until the condition holds. */
    static void waitFor(Condition condition) throws Exception {
        // Polls up to 2000 rounds of 10 ms, about 20 seconds, idling the main looper each round so
        // that posted answers run. The assert checks once more, so a condition that is first met
        // in the last round still passes.
        for (int i = 0; i < 2000 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.holds());
    }

    /** What a request delivers; an error fails the test. */
    static class Answer<T> extends StandIn.Result<T> {
    }

    /** Sends the request and waits for its answer. */
    static <T> T await(Request<?> request, final Answer<T> answer) throws Exception {
        return StandIn.send(request, answer);
    }

    /** Stores the user and its token, as the app does with every AuthedUser answer. */
    static UserApi.BaseUserAuthSuccessListener stored(final Answer<AuthedUser> answer) {
        return new UserApi.BaseUserAuthSuccessListener(app()) {
            @Override public void onResponse(AuthedUser user) {
                // The base listener runs first, so its handling of the user and token is done
                // before the test's answer receives the user.
                super.onResponse(user);
                answer.onResponse(user);
            }
        };
    }

    /** A new user logged in by the texted code, stored with the number as the app stores them. */
    static AuthedUser verified() throws Exception {
        // Gives seven digits after +1650. The cast floors a value below 7999999, so the sum ranges
        // from 2000000 to 9999998, and each call very likely makes a new user.
        String phone = "+1650" + (2000000 + (int) (Math.random() * 7999999));
        Answer<String> sent = new Answer<>();
        // This request makes the server log the code, which codeFor reads back from serverLog for
        // the verify request below.
        await(UserApi.constructSendVerificationTextRequest(phone, sent, sent), sent);
        Answer<AuthedUser> user = new Answer<>();
        AuthedUser verified = await(UserApi.constructVerifyPhoneNumberRequest(phone, codeFor(phone), stored(user), user), user);
        AppStore.getInstance(app()).put(AppStore.phoneNumberKey, phone);
        return verified;
    }

    /**
     * Logs in by the texted code, names the user and stores the user and number, so that the app
     * starts logged in as this user with onboarding done.
     */
    static AuthedUser login(String name) throws Exception {
        // The verified user is discarded because the named user returned below is the one stored
        // last.
        verified();
        // Marks prompts 1 and 2 as shown, waiting for each answer before sending the next.
        for (int prompt = 1; prompt <= 2; prompt++) {
            Answer<String> shown = new Answer<>();
            await(UserApi.constructSetShownInvitePrompt(prompt, shown), shown);
        }
        Answer<AuthedUser> user = new Answer<>();
        // The handle is the lowercased name followed by the answer's hash code, such as ann123, so
        // two users both named Ann get different handles.
        AuthedUser named = await(UserApi.constructSetHandleAndNameRequest(name.toLowerCase() + user.hashCode(), name, "Test", stored(user), user), user);
        AppStore.getInstance(app()).put(AppStore.hasSeenFacebookOnboardingKey, true);
        AppStore.getInstance(app()).put(AppStore.hasSeenGroupsOnboardingKey, true);
        return named;
    }

    /** Makes an earlier logged-in user the app's user again. */
    static void as(AuthedUser user) {
        // Both the client's token and the stored user change, so later requests and the app's
        // screens act as this user.
        ApiHttpClient.getInstance().setAuthToken(user.getAuthToken());
        AppStore.setUser(app(), user);
    }

    static String codeFor(String phone) {
        String code = null;
        for (String line : serverLog) {
            // Scans the whole log and keeps the last match, so a number texted twice yields its
            // newest code, and null if none was logged. The phone is quoted because + is a regex
            // metacharacter.
            Matcher m = Pattern.compile("Verification code for " + Pattern.quote(phone) + ": (\\d+)").matcher(line);
            code = m.find() ? m.group(1) : code;
        }
        return code;
    }

    static Fragment current(MainActivity activity) {
        // Idling first commits pending fragment transactions before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentUtils.findCurrentFragment(activity);
    }

    /** The current screen's view. */
    static View screen(MainActivity activity) {
        return current(activity).getView();
    }

    /** The view showing exactly this text, or null. */
    static View find(View root, String text) {
        // Searches depth-first in child order, so the first match in layout order wins. The text
        // must match exactly, so "Bob Test, " is not "Bob Test".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest of its parents that takes taps, or the list row it is in. */
    static void tap(View view) {
        // Climbs until a view is clickable or is a direct child of an AdapterView; a clickable
        // view itself stops the climb at once.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            // A list row takes taps through the list's item listener, not through performClick, so
            // its position and id are looked up for performItemClick.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    static void press(View view) {
        // Climbs to the nearest long-clickable view, starting with the view itself.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    /**
     * Holds the activity from start, so the lifecycle helpers and stopApp can move it; it is null
     * between tests.
     */
    private static ActivityController<MainActivity> started;

    /** The app's requests that Volley has queued and not yet finished delivering. */
    private static final AtomicInteger unanswered = new AtomicInteger();

    static MainActivity start() throws Exception {
        // Reads the client's private queue by reflection to count its requests; the counter is
        // reset before the listener is attached, so each start counts from zero.
        Field queue = ApiHttpClient.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        unanswered.set(0);
        ((RequestQueue) queue.get(ApiHttpClient.getInstance())).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED || event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                // Counts only queued events, adding 1, and finished events, subtracting 1, so zero
                // means no request is in flight.
                unanswered.addAndGet(event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : -1);
            }
        });
        // setup runs the activity through create, start and resume and makes it visible, so it is
        // on screen when returned.
        started = Robolectric.buildActivity(MainActivity.class).setup();
        return started.get();
    }

    /** Waits until every request the app has sent is answered, so that no older answer lands later. */
    static void waitForAnswers() throws Exception {
        waitFor(() -> unanswered.get() == 0);
    }

    /** The user leaves the app and comes back to it. */
    static void leaveAndReturn() {
        // Pauses and resumes without stopping, as when something briefly covers the app.
        started.pause().resume();
    }

    /** The user leaves the app until every request it sent is answered, then comes back to it. */
    static void leaveUntilAnswered() throws Exception {
        // Stopping first makes the answers arrive while the activity is stopped; restart then
        // resume brings it back.
        started.pause().stop();
        waitForAnswers();
        started.restart().resume();
    }

    /** A screen left running would still lay out in the next test, which has another user. */
    @After
    public void stopApp() {
        // The check is needed because a test may never call start.
        if (started != null) {
            started.pause().stop().destroy();
            started = null;
        }
    }
}
