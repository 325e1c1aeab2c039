/*
 * Fires one-shot Volley requests that push device and user settings to the server or pull the
 * logged-in user and server data. Each method builds a request through DeviceApi or UserApi, pairs
 * it with a listener from this package, and queues it on the shared ApiHttpClient under TAG. It
 * then returns at once without waiting. Results arrive later in those listeners: most only log
 * success, while the constants and down-types listeners also save into AppStore. Only
 * fetchLoggedInUser and refreshServerData attach an error listener, SimpleLoggingErrorListener.
 */
package com.quaronex.app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.DeviceApi;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;

/**
 * Helpers to do basic synchronization with the server.
 */
public class ServerSync {
    /**
     * Tag that queues every request here and labels the log lines of this package's success
     * listeners.
     */
    static final String TAG = ServerSync.class.getSimpleName();

    public static void syncUser(Context context) {
        // BaseUserAuthSuccessListener receives the fetched AuthedUser.
        fetchLoggedInUser(context, new UserApi.BaseUserAuthSuccessListener(context));
    }

    /**
     * Callers can supply their own listener for the AuthedUser; failures are only logged by
     * SimpleLoggingErrorListener.
     */
    public static void fetchLoggedInUser(Context context, Response.Listener<AuthedUser> listener) {
        Request<AuthedUser> request = UserApi.constructGetLoggedInUserRequest(listener, ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

	/**
     * Tells the server which app version is installed.
     */
	public static void setAppVersion(Context context) {
		Request request = DeviceApi.constructSetAppVersionRequest(112, new AppVersionListener());
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
	}

    /** Sends the stored GCM token to the server. */
    public static void updateGcmToken(Context context) {
        GcmTokenListener listener = new GcmTokenListener();
        // Sends whatever token is saved under gcmRegIdKey; this method only forwards it and does
        // not obtain a new one.
        String gcmToken = AppStore.getInstance(context).get(AppStore.gcmRegIdKey);
        Request request = DeviceApi.constructUpdateGCMTokenRequest(gcmToken, listener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    public static void setNearbyFriends(Context context, int nearbyFriendsStatus) {
        Request request = UserApi.constructSetNearbyFriendsSettingRequest(nearbyFriendsStatus, new NearbyFriendsListener());
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    public static void setShowLocation(Context context, int showLocation) {
        Request request = UserApi.constructSetShowLocationRequest(showLocation, new ShowLocationListener());
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        // The request is queued for every value; any nonzero setting also cancels pending
        // share-location notifications at once, while 0 leaves them in place.
        if (showLocation != 0) {
            Notifications.cancelShareLocationNotifications(context);
        }
    }

    public static void setNotificationType(Context context, int notificationType) {
        Request request = UserApi.constructSetNotificationTypeRequest(notificationType, new NotificationTypeListener());
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Queues two independent requests; their responses can arrive in either order, and each
     * listener saves its own AppStore entry, so neither depends on the other.
     */
    public static void refreshServerData(Context context) {
        Request<ServerConstants> request = UserApi.constructGetServerConstantsRequest(new ServerConstantsListener(context),
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        Request<GetSelectableDownTypesResponse> downTypesRequest = UserApi.constructGetSelectableDownTypesRequest(new SelectableDownTypesListener(context),
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(downTypesRequest, TAG);
    }

    public static void setShownInfoMessage(int infoMessageId) {
        // ShownInfoListener only logs the outcome for the given info message id.
        Request request = UserApi.constructSetShownInfoMessage(infoMessageId, new ShownInfoListener());
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }
}
