/*
 * Shows the user's news notifications in a list and keeps the server's read marker up to date. The
 * initial load, accepting a friend request and deleting a notification each send a request whose
 * response is the whole new list. Every response goes through handleNotifications, which replaces
 * the adapter's data and finds the newest notification's creation time. markNewsRead then reports
 * that time as read, but only while the fragment is visible to the user. A flag limits it to one
 * mark-read request for each list received.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.R;
import com.quaronex.app.adapters.NotificationsAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.decoration.DividerItemDecoration;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.views.cells.NewsActionHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewsFragment extends ListenerFragment implements NewsActionHandler {
    public static final String TAG = NewsFragment.class.getName();
    NotificationsAdapter adapter;
    private RecyclerView notificationsView;
    private LinearLayoutManager layoutManager;
    /**
     * Newest creation time in the last list received, in milliseconds. It is 0 when the list is
     * empty or null, and 0 stops markNewsRead from sending anything.
     */
    private long latestTimestamp;
    /**
     * True once a mark-read request has been queued for the current list. It is reset only when a
     * new list arrives, not when the mark-read response comes back.
     */
    private AtomicBoolean requestInFlight = new AtomicBoolean(false);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        notificationsView = view.findViewById(R.id.notifications_view);

        adapter = new NotificationsAdapter(this);
        layoutManager = new LinearLayoutManager(view.getContext());

        notificationsView.setAdapter(adapter);
        notificationsView.setLayoutManager(layoutManager);
        notificationsView.addItemDecoration(new DividerItemDecoration(view.getContext()));

        // The first load starts only once the adapter exists, because handleNotifications writes
        // into it.
        loadNotifications(view.getContext());
    }

    private void loadNotifications(final Context context) {
        final Request<List<NewsNotification>> r = UserApi.constructGetNewsRequest(
                new Response.Listener<List<NewsNotification>>() {
                    @Override
                    public void onResponse(List<NewsNotification> response) {
                        onNotificationsLoaded(response);
                    }

                    public void onNotificationsLoaded(List<NewsNotification> notifications) {
                        handleNotifications(context, notifications);
                    }
                },
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(r, TAG);

    }

    @Override
    public boolean onAddFriend(final NewsNotification newsNotification) {
        // Accept the friend request, then refresh the list from the returned notifications
        final Context context = getContext();
        if(context != null) {
            // The request is sent with the id of the user who sent the notification, not the
            // notification's own id.
            final Request<List<NewsNotification>> r = UserApi.constructAcceptFriendRequestRequest(newsNotification.getFromUser().getId(),
                    new Response.Listener<List<NewsNotification>>() {
                        @Override
                        public void onResponse(List<NewsNotification> response) {
                            onNotificationsLoaded(response);
                        }

                        public void onNotificationsLoaded(List<NewsNotification> notifications) {
                            handleNotifications(context, notifications);
                        }
                    },
                    ApiHttpClient.SimpleLoggingErrorListener);
            ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
            // Returns true when the request was queued, and false when the fragment has no
            // context.
            return true;
        }

        return false;
    }

    @Override
    public boolean onNewsLongClick(final NewsNotification newsNotification) {
        DialogUtils.showTwoButtonDialog(getView().getContext(),
                "Delete notification?",
                null,
                "Cancel",
                "Delete",
                new BooleanCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if(confirmed) {
                    // The context is looked up when the user answers, because the dialog's answer
                    // comes some time after the long click.
                    final Context context = getContext();
                    if(context != null) {
                        // The row is removed locally first, so it disappears at once. The server's
                        // list then replaces the adapter data when it arrives.
                        adapter.removeNotification(newsNotification);
                        final Request<List<NewsNotification>> r = UserApi.constructRemoveNewsNotificationRequest(newsNotification.getId(),
                                new Response.Listener<List<NewsNotification>>() {
                                    @Override
                                    public void onResponse(List<NewsNotification> response) {
                                        onNotificationsLoaded(response);
                                    }

                                    public void onNotificationsLoaded(List<NewsNotification> notifications) {
                                        handleNotifications(context, notifications);
                                    }
                                },
                                ApiHttpClient.SimpleLoggingErrorListener);
                        ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
                    }
                }
            }
        });
        // The long click always counts as handled, whatever the user answers in the dialog.
        return true;

    }

    private void handleNotifications(Context context, List<NewsNotification> newsNotifications) {
        // The flag is reset before markNewsRead runs, so each newly received list may send one
        // mark-read request.
        requestInFlight.set(false);
        adapter.setNotifications(newsNotifications);
        latestTimestamp = 0;
        if(newsNotifications != null) {
            // Keeps the largest creation time. For example, notifications created at 1000, 3000
            // and 2000 ms leave latestTimestamp at 3000.
            for (NewsNotification notification : newsNotifications) {
                if (notification.getTimeCreated().getTime() > latestTimestamp) {
                    latestTimestamp = notification.getTimeCreated().getTime();
                }
            }
        }

        markNewsRead();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes, for example when a pager shows this page, also try to send. This
        // covers a list that arrived while the page was hidden: the flag is still false then, so
        // becoming visible sends the marker.
        markNewsRead();
    }

    private void markNewsRead() {
        // All three conditions must hold. compareAndSet comes last, so the flag is claimed only
        // when a request is really going to be queued.
        if(latestTimestamp > 0 && getUserVisibleHint() && requestInFlight.compareAndSet(false, true)) {
            Request<AuthedUser> r = UserApi.constructMarkNewsReadRequest(latestTimestamp,
                    new UserApi.BaseUserAuthSuccessListener(getContext()),
                    ApiHttpClient.SimpleLoggingErrorListener);
            ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
        }
    }
}
