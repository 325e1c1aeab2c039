package com.quaronex.app;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.stubserver.StubApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users and requests on the stand-in server that TestDTLApplication runs, for tests that start
 * from a logged-in user.
 */
public class StandIn {

    /** Collects what a request delivers; an error fails the test. */
    public static class Result<T> implements Response.Listener<T>, Response.ErrorListener {
        /**
         * Set only by onResponse; stays null if the request delivers a null response.
         */
        T response;
        /**
         * Polled by send; true once any response arrived, even a null one.
         */
        boolean done;

        @Override public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override public void onErrorResponse(VolleyError error) {
            // Thrown from within the looper's work, so it stops runMainUntil and fails the calling
            // test instead of leaving it to time out.
            throw new AssertionError(error);
        }
    }

    /**
     * A check polled on the test thread between looper steps by runMainUntil.
     */
    public interface Condition {
        boolean met();
    }

    /**
     * Volley and the event bus deliver on the main looper, which runs only when told to; its clock
     * moves with the wait, so drawing and delayed posts run too.
     */
    public static boolean runMainUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        // Checked once more so a condition met in the last round still counts; false means the
        // wait ran out.
        return condition.met();
    }

    /**
     * Blocks until the request's listener fired and fails with "no answer" after the roughly 5
     * second wait of runMainUntil; returns whatever the response held.
     */
    public static <T> T send(Request<?> request, final Result<T> result) throws InterruptedException {
        ApiHttpClient.getInstance().addToRequestQueue(request, "test");
        assertTrue("no answer", runMainUntil(new Condition() {
            @Override public boolean met() {
                return result.done;
            }
        }));
        return result.response;
    }

    public static String uniquePhone() {
        // Seven digits after +1555: 1000000 plus a value below 8999999 gives 1000000 to 9999998,
        // e.g. Math.random() of 0.5 gives 1000000 + 4499999 = 5499999 and "+15555499999". The
        // number always has 12 characters; repeats are unlikely but possible.
        return "+1555" + (1000000 + (int) (Math.random() * 8999999));
    }

    /**
     * A user logged in with the texted code, named, and past the invite prompts; later requests go
     * out as this user.
     */
    public static AuthedUser logIn(String phone) throws Exception {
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
            // Removed in finally so the handler never outlives this login and keeps collecting
            // during later tests, even if the send fails.
            Logger.getLogger(StubApiServer.class.getName()).removeHandler(handler);
        }
        String code = null;
        for (String line : logged) {
            // Pattern.quote keeps the + in the phone literal instead of a regex quantifier.
            Matcher m = Pattern.compile("Verification code for " + Pattern.quote(phone) + ": (\\d+)").matcher(line);
            // The last line naming this phone wins; if none matches, code stays null and the
            // verify request goes out without one.
            code = m.find() ? m.group(1) : code;
        }
        Result<AuthedUser> verified = new Result<>();
        // The verify answer's token is set on the shared client here, before the next send, so
        // every request after it carries the token.
        ApiHttpClient.getInstance().setAuthToken(send(UserApi.constructVerifyPhoneNumberRequest(phone, code, verified, verified), verified).getAuthToken());
        Result<AuthedUser> named = new Result<>();
        // substring(5) drops "+1555", so the handle is u plus the seven digits: +15555499999 gives
        // u5499999, different per phone.
        send(UserApi.constructSetHandleAndNameRequest("u" + phone.substring(5), "Ada", "Lovelace", named, named), named);
        // Invite prompts 1 and 2 are marked shown one request at a time, each waiting for its
        // answer.
        for (int prompt = 1; prompt <= 2; prompt++) {
            Result<String> shown = new Result<>();
            send(UserApi.constructSetShownInvitePrompt(prompt, shown), shown);
        }
        Result<String> batchShown = new Result<>();
        send(UserApi.constructSetShownFacebookBatchInviterRequest(batchShown, batchShown), batchShown);
        Result<AuthedUser> user = new Result<>();
        // Fetched last, after every change above was answered.
        return send(UserApi.constructGetLoggedInUserRequest(user, user), user);
    }

    /** MainActivity for a user past onboarding, as it starts once they have logged in. */
    public static MainActivity startAs(String phone, AuthedUser user) {
        // A plain launch intent for MainActivity; setup has already run the activity through
        // create, start and resume and made it visible.
        return startAs(phone, user, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /** As startAs, with the intent the app is launched by. */
    public static ActivityController<MainActivity> startAs(String phone, AuthedUser user, Intent launch) {
        // All four values go in before buildActivity, because setup creates the activity right
        // away and it would start without them otherwise.
        AppStore store = AppStore.getInstance(RuntimeEnvironment.getApplication());
        store.put(AppStore.phoneNumberKey, phone);
        store.put(AppStore.userKey, user);
        store.put(AppStore.hasSeenFacebookOnboardingKey, true);
        store.put(AppStore.hasSeenGroupsOnboardingKey, true);
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }
}
