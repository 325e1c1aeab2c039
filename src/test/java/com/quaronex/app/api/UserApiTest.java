/*
 * Sends UserApi requests and DTLStringRequest through the shared ApiHttpClient queue and waits on
 * each under Robolectric. One test follows a login by texted code: it reads the code from
 * StubApiServer's log, verifies it, stores the user and then uses the token. The others check how
 * a refused number, a 467 status and a success envelope with a null message reach the caller.
 */
package com.quaronex.app.api;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.ForcedUpgradeEvent;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.ToastHelper;
import com.quaronex.stubserver.StubApiServer;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /** Collects what a request delivers: its response, or its error. */
    static class Result<T> implements Response.Listener<T>, Response.ErrorListener {
        T response;
        VolleyError error;
        /**
         * done turns true on either callback, so the caller then checks response or error to see
         * which one arrived.
         */
        boolean done;

        @Override public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override public void onErrorResponse(VolleyError error) {
            this.error = error;
            done = true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ToastHelper.setAppContext(app);
    }

    /** Volley delivers on the main looper, which Robolectric runs only when told to. */
    private static <T> Result<T> await(Request<?> request, Result<T> result) throws InterruptedException {
        ApiHttpClient.getInstance().addToRequestQueue(request, "test");
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling the main looper
        // each round so delivered callbacks run. The assertion then fails any request that never
        // answered.
        for (int i = 0; i < 1000 && !result.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.done);
        return result;
    }

    @Test
    public void loginByTextedCodeStoresTheUserWhoseTokenCarriesLaterRequests() throws Exception {
        // Seven random digits from 1000000 to 9999998 follow the +1555 prefix, so separate runs
        // rarely reuse a number.
        final String phone = "+1555" + (1000000 + (int) (Math.random() * 8999999));
        final List<String> logged = new ArrayList<>();
        // Captures every message logged through StubApiServer's logger. The handler is removed in
        // finally so it stops collecting once the code request is done.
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
            await(UserApi.constructSendVerificationTextRequest(phone, sent, sent), sent);
            assertEquals(null, sent.error);
        } finally {
            Logger.getLogger(StubApiServer.class.getName()).removeHandler(handler);
        }
        String code = null;
        // The loop keeps the last line that matches the code pattern for this number; the number
        // is quoted so its plus sign is taken literally.
        for (String line : logged) {
            Matcher m = Pattern.compile("Verification code for " + Pattern.quote(phone) + ": (\\d+)").matcher(line);
            code = m.find() ? m.group(1) : code;
        }
        assertNotNull(code);

        final Result<AuthedUser> verified = new Result<>();
        // super.onResponse runs first, so the base listener has stored the user and token before
        // the result is marked done and the checks below run.
        await(UserApi.constructVerifyPhoneNumberRequest(phone, code, new UserApi.BaseUserAuthSuccessListener(app) {
            @Override public void onResponse(AuthedUser user) {
                super.onResponse(user);
                verified.onResponse(user);
            }
        }, verified), verified);
        String token = verified.response.getAuthToken();
        assertNotNull(token);
        assertEquals(token, ApiHttpClient.getInstance().getAuthToken());
        assertEquals(token, AppStore.getUser(app).getAuthToken());

        // Only the token names the user to the server: the name lands on the same account.
        Result<AuthedUser> named = new Result<>();
        // substring(5) drops the +1555 prefix, so a number ending in 1234567 gives the handle
        // u1234567.
        await(UserApi.constructSetHandleAndNameRequest("u" + phone.substring(5), "Ada", "Lovelace", named, named), named);
        assertEquals(verified.response.getId(), named.response.getId());
        assertEquals("Ada Lovelace", named.response.getInviteName());
    }

    @Test
    public void refusalReachesTheCallerAsServerErrorWithItsToast() throws Exception {
        Result<String> result = new Result<>();
        // The server refuses five digits. The test expects the ServerError's message and the
        // latest toast to be that same text, which needs ToastHelper to have the application from
        // setUp.
        await(UserApi.constructSendVerificationTextRequest("12345", result, result), result);
        assertTrue(result.error instanceof ServerError);
        assertEquals("That doesn't look like a phone number.", result.error.getMessage());
        assertEquals(result.error.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Public and annotated with Subscribe so EventBus can register it; the flag only records that
     * a ForcedUpgradeEvent arrived.
     */
    public static class UpgradeSubscriber {
        boolean upgrade;

        @Subscribe public void onForcedUpgrade(ForcedUpgradeEvent event) {
            upgrade = true;
        }
    }

    @Test
    public void http467PostsForcedUpgrade() throws Exception {
        // This test builds its own server. The server is stopped in finally, together with
        // unregistering the subscriber, so neither outlives the test.
        StubApiServer newerOnly = new StubApiServer(0, 113);
        UpgradeSubscriber subscriber = new UpgradeSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            Result<String> result = new Result<>();
            // A direct GET to set-app-version/ on that server is answered with status 467. The
            // request turns that into an error and also posts a ForcedUpgradeEvent.
            await(new DTLStringRequest(Request.Method.GET, newerOnly.getBaseUrl() + "set-app-version/", result, result), result);
            assertEquals(467, result.error.networkResponse.statusCode);
            assertTrue(subscriber.upgrade);
        } finally {
            EventBus.getDefault().unregister(subscriber);
            newerOnly.stop();
        }
    }

    @Test
    public void successWithAnExplicitNullMessageReachesTheListener() throws Exception {
        // Port 0 lets the JDK server pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The envelope carries status 1 and data ok, with message set to JSON null. The data
            // string must still reach onResponse with no error.
            byte[] body = "{\"status\": 1, \"data\": \"ok\", \"message\": null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Result<String> result = new Result<>();
            await(new DTLStringRequest(Request.Method.GET, "http://127.0.0.1:" + server.getAddress().getPort() + "/", result, result), result);
            assertEquals(null, result.error);
            assertEquals("ok", result.response);
        } finally {
            server.stop(0);
        }
    }
}
