/*
 * Handles incoming push messages. It checks that a message was sent to the registration id stored
 * on this device, reports the push id back to the server, syncs the user and waits for the
 * repository to refresh. It then dispatches on the "type" extra to a handler that shows the
 * matching notification. The down and chat handlers load records from DataRepository as futures
 * and fall back to id-only notifications when loading fails. Chat notifications are skipped while
 * that chat is open.
 */
package com.quaronex.app;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.Notifications;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GCMIntentService extends IntentService {

    public static final String logTag = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The work is handed to ThreadHelper, so it runs there rather than on the service's own
        // worker thread.
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent.getExtras();
                // A message with no extras, or with no registration_id, is dropped without any
                // notification.
                if (extras != null && !extras.isEmpty()) {
                    String registrationId = extras.getString("registration_id");
                    if (registrationId != null) {
                        // only handle messages sent to the registration id stored on this device
                        AppStore store = AppStore.getInstance(GCMIntentService.this);
                        String storedRegId = store.get(AppStore.gcmRegIdKey);
                        // If no id is stored, the stored value is null and equals returns false,
                        // so nothing is handled.
                        if (registrationId.equals(storedRegId)) {
                            handleNotification(extras);
                        }
                    }
                }
                // Releases the wake lock taken by GCMBroadcastReceiver once the checks and
                // synchronous handling are done. Callbacks from handleDown or handleChatMessage
                // may still run after this.
                GCMBroadcastReceiver.completeWakefulIntent(intent);
            }
        });
    }

    /**
     * The steps run in a fixed order: acknowledge the push, sync the user, block until the
     * repository updates finish, and only then dispatch. This way the handlers read refreshed
     * data.
     */
    final void handleNotification(final Bundle bundle) {
        Logger.info(logTag, bundle.toString(), true);
        final String pushIdStr = bundle.getString("pushId");
        if (pushIdStr != null) {
            try {
                // A pushId that is not numeric is logged and skipped, and the rest of the handling
                // still runs.
                Request<String> request = UserApi.constructPushReceivedRequest(Long.valueOf(pushIdStr), ApiHttpClient.SimpleLoggingListener,
                        ApiHttpClient.SimpleLoggingErrorListener);
                ApiHttpClient.getInstance().addToRequestQueue(request, GCMIntentService.logTag);
            } catch (NumberFormatException nfe) {
                Logger.logError(nfe);
            }
        }
        // then, check for updates from the server
        ServerSync.syncUser(this);

        try {
            // get() blocks this thread until the update future completes. An interruption or
            // failure is logged, and dispatch goes ahead with whatever data is cached.
            DataRepository.getInstance(this).requestUpdates().get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.logError(e);
        }

        // A missing type gives null, which matches none of the literals and falls through to the
        // generic handler.
        String type = bundle.getString("type");
        if (("down").equals(type)) {
            handleDown(bundle);
        } else if (("addedChatUser").equals(type) || ("chatMessage").equals(type)) {
            handleChatMessage(bundle);
        } else if (("news").equals(type)) {
            handleNews(bundle);
        } else if (("webView").equals(type)) {
            handleWebView(bundle);
        } else if (("fb_friend_joined").equals(type)) {
            handleFbFriendJoined(bundle);
        } else if (("non_friend_contact_joined").equals(type)) {
            handleNonFriendContactJoined(bundle);
        } else if (("users_joined_group").equals(type)) {
            handleUsersJoinedGroup(bundle);
        } else if (("promptShareLocation").equals(type)) {
            handlePromptShareLocation(bundle);
        } else {
            handleGenericMessage(bundle);
        }
    }

    private void handleDown(Bundle bundle) {
        final String message = bundle.getString("message");
        final String userId = bundle.getString("userId");
        final String downId = bundle.getString("downId");
        final String downUserName = bundle.getString("downUserName");

        // userId and downId must be numeric strings, because parseLong throws on null or
        // non-numeric input.
        final long parsedUserId = Long.parseLong(userId);
        final long parsedDownId = Long.parseLong(downId);

        ListenableFuture<HydratedDown> downDataFuture = DataRepository
                .getInstance(this)
                .getDown(parsedDownId);

        Futures.addCallback(downDataFuture, new FutureCallback<HydratedDown>() {
            @Override
            public void onSuccess(HydratedDown hydratedDown) {
                // The repository gives null for a down it doesn't hold, which counts as a failure.
                if (hydratedDown == null) {
                    onFailure(new IllegalStateException("No down " + parsedDownId));
                    return;
                }
                Notifications.showDownNotification(GCMIntentService.this, hydratedDown, message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.logError(throwable);
                Notifications.showDownIdNotification(GCMIntentService.this, parsedDownId, parsedUserId, message);
            }
        });
    }

    private void handleChatMessage(Bundle bundle) {
        String chatId = bundle.getString("chatId");
        // A "title" or "chatMessageText" key that is present wins even if its value is null.
        // Otherwise senderName or message is used.
        final String title = bundle.containsKey("title")
                ? bundle.getString("title")
                : bundle.getString("senderName");
        final String message = bundle.containsKey("chatMessageText")
                ? bundle.getString("chatMessageText")
                : bundle.getString("message");

        // Fetch the chat, then the down it belongs to, and combine the two futures
        final long longChatId = Long.valueOf(chatId);
        ListenableFuture<HydratedChat> chatFuture = DataRepository
                .getInstance(GCMIntentService.this)
                .getChat(longChatId);

        // The down lookup starts only after the chat arrives, because it needs the chat's down id.
        // If the chat future fails, this future fails too.
        ListenableFuture<HydratedDown> chatDownFuture = Futures.transformAsync(chatFuture,
                new AsyncFunction<HydratedChat, HydratedDown>() {
                    @Override
                    public ListenableFuture<HydratedDown> apply(HydratedChat hydratedChat) {
                        return DataRepository
                                .getInstance(GCMIntentService.this)
                                .getDown(hydratedChat.getDownId());
                    }
                });

        // allAsList keeps argument order, so index 0 holds the chat and index 1 the down. If
        // either future fails, onFailure runs.
        ListenableFuture<List<Serializable>> chatDownCombinedFuture = Futures.allAsList(
                chatFuture,
                chatDownFuture);

        Futures.addCallback(chatDownCombinedFuture, new FutureCallback<List<? extends Serializable>>() {
            @Override
            public void onSuccess(List<? extends Serializable> chatDownTuple) {
                HydratedChat chat = (HydratedChat) chatDownTuple.get(0);
                HydratedDown down = (HydratedDown) chatDownTuple.get(1);

                // Posting the chat lets any subscribed screen update, even when no notification is
                // shown.
                EventBus.getDefault().post(chat);
                Long openChatId = AppConfig.getInstance().getOpenChatId();

                // A null openChatId means no chat is on screen. Example: with chat 42 open, a
                // message for 42 shows nothing, while one for 7 is shown.
                if (openChatId == null || !openChatId.equals(longChatId)) {
                    Notifications.showChatNotification(GCMIntentService.this, chat, down, title, message);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.logError(throwable);
                Long openChatId = AppConfig.getInstance().getOpenChatId();

                if (openChatId == null || !openChatId.equals(longChatId)) {
                    // Without the loaded records, the notification is built from the chat id and
                    // the extracted texts only.
                    Notifications.showChatNotificationById(GCMIntentService.this, longChatId, title, message);
                }
            }
        }, ThreadHelper.executor);
    }

    private void handleNews(Bundle bundle) {
        String message = bundle.getString("message");
        Notifications.showNewsNotification(this, message);
    }

    private void handleWebView(Bundle bundle) {
        String title = bundle.getString("title");
        String message = bundle.getString("message");
        String url = bundle.getString("url");
        Notifications.showWebNotification(this, title, message, url);
    }

    private void handleFbFriendJoined(Bundle bundle) {
        String message = bundle.getString("message");
        Notifications.showFacebookNotification(this, message);
    }

    private void handleNonFriendContactJoined(Bundle bundle) {
        String message = bundle.getString("message");
        Notifications.showContactNotification(this, message);
    }

    private void handleUsersJoinedGroup(Bundle bundle) {
        final String groupIdStr = bundle.getString("groupId");
        final String message = bundle.getString("message");
        // groupId must be a numeric string, or parseLong throws.
        Notifications.showGroupNotification(this, message, Long.parseLong(groupIdStr));
    }

    private void handlePromptShareLocation(Bundle bundle) {
        String message = bundle.getString("message");
        Notifications.showShareLocationNotification(this, message);
    }

    private void handleGenericMessage(Bundle bundle) {
        String message = bundle.getString("message");
        String title = bundle.getString("title");
        // Messages with a null or empty text are dropped, while a missing title is passed on as
        // null.
        if (message != null && !message.isEmpty()) {
            Notifications.showGenericNotification(this, title, message);
        }
    }

}
