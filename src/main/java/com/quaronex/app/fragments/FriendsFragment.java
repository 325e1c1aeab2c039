/*
 * Builds the friends hub: a RecyclerView of friend request notifications, cached friend groups and
 * action cells, plus the add and invite flows those cells open. onResume registers for EventBus
 * updates, refreshes the badges, shows the cached FriendsSnapshot and queues a friend request
 * fetch; onPause unregisters, so events only arrive while the fragment is resumed. Each loaded or
 * accepted batch of requests goes through onFriendRequestsLoaded, which records the newest request
 * time so that markRequestsRead can send one mark-read request once the fragment is visible. The
 * Facebook cells either use a valid token at once or start a login, and its result is dispatched
 * by facebookRequestType.
 */
package com.quaronex.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.common.collect.ImmutableList;
import com.quaronex.app.R;
import com.quaronex.app.adapters.GroupsAdapter;
import com.quaronex.app.decoration.DividerItemDecoration;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.NewsNotification;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DialogBuilder;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.FriendsSnapshot;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.PromptCallback;
import com.quaronex.app.util.ToastHelper;
import com.quaronex.app.views.cells.ActionModel;
import com.quaronex.app.views.cells.NewsActionHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

public class FriendsFragment extends ListenerFragment implements NewsActionHandler {

    public static final String TAG = FriendsFragment.class.getName();

    GroupsAdapter adapter;

    /**
     * Indeterminate spinner dialog built in onViewCreated. The Facebook cells show it and the
     * Facebook paths dismiss or cancel it, so those cells depend on the view having been created.
     */
    Dialog progressDialog;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private com.facebook.CallbackManager callbackManager;
    
    /**
     * Cleared for each new batch of friend requests and set when a mark-read request is sent, so
     * one batch triggers at most one such request.
     */
    private AtomicBoolean markReadRequested = new AtomicBoolean(false);
    /**
     * Newest timeCreated among the loaded requests, in milliseconds. A value of 0 means none are
     * loaded, which keeps markRequestsRead from sending anything.
     */
    private long latestRequestTime;

    /**
     * Which Facebook cell started the pending login: 1 for Invite via Facebook, 2 for Add from
     * Facebook. The login callback acts only on these two values. The field is saved in
     * onSaveInstanceState, so the choice is restored if the fragment is recreated before the login
     * result arrives.
     */
    int facebookRequestType = 0;

    private final ActionModel myFriendsCell = new ActionModel("My Friends", null,
            R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentUtils.replaceFragment(getActivity(), new FriendsListFragment(), true);
        }
    });
    private final ActionModel inviteSmsCell = new ActionModel("Invite via SMS", null,
            R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing false hides sections flagged as on the app, leaving only contacts to invite
            // by SMS.
            FragmentUtils.replaceFragment(getActivity(), AddressBookFragment.newInstance(false), true);

        }
    });
    private final ActionModel inviteFacebookCell = new ActionModel("Invite via Facebook", null,
            R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            progressDialog.show();

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A missing or expired token needs a login first; otherwise the batch invite screen
            // opens directly.
            boolean needsLogin = accessToken == null || accessToken.isExpired();
            if (needsLogin) {
                facebookRequestType = 1;
                // The login result reaches the callback registered in onCreate through
                // onActivityResult.
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(FriendsFragment.this, ImmutableList.of("public_profile", "user_friends"));
            } else {
                openFacebookFriends(accessToken);
            }
        }
    });
    private final ActionModel addByUsernameCell = new ActionModel("Add by Username",
            R.drawable.search_icon, R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new DialogBuilder(view.getContext())
            .setTitle("Add Friend by Username \uD83C\uDF89")
            .setPositiveText("Add")
            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)
            .setPromptCallback(new PromptCallback() {
                // One flag per dialog instance stops repeated taps on Add from queuing duplicate
                // requests while one is in flight.
                private final AtomicBoolean submitting = new AtomicBoolean(false);
                @Override
                public void accept(final Dialog dialog, String username) {
                    if (submitting.compareAndSet(false, true)) {
                        Request<String> request = UserApi.constructAddFriendRequest(username,
                                new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The dialog closes only on success, and the server's response
                                // text is shown as a toast. On error the dialog stays open, and
                                // resetting the flag allows another try.
                                dialog.dismiss();
                                ToastHelper.show(getActivity(), response, Toast.LENGTH_SHORT);
                                submitting.set(false);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Logger.logError(volleyError);
                                submitting.set(false);
                            }
                        });

                        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                    }
                }
            })
            .show();
        }
    });
    private final ActionModel addFromAddressBookCell = new ActionModel("Add from Address Book",
            R.drawable.address_book_icon, R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing true keeps all contact sections, including those flagged as on the app.
            FragmentUtils.replaceFragment(getActivity(), AddressBookFragment.newInstance(true), true);

        }
    });
    private final ActionModel addFromFacebookCell = new ActionModel("Add from Facebook",
            R.drawable.facebook_icon, R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            progressDialog.show();

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean needsLogin = accessToken == null || accessToken.isExpired();
            if (needsLogin) {
                // Same flow as the invite cell, except that value 2 makes the callback fetch
                // friends from the server before navigating.
                facebookRequestType = 2;
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(FriendsFragment.this, ImmutableList.of("public_profile", "user_friends"));
            } else {
                fetchFacebookFriends(accessToken);
            }
        }
    });
    private final ActionModel shareUsernameCell = new ActionModel("Share Username",
            R.drawable.share_icon, R.drawable.chevron, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text joins a fixed prompt, the stored user's handle and the value
            // ServerConstants.getInviteMessage returns for "url".
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Add me on DTL! Username: "
                    + AppStore.getUser(getContext()).getHandle() + " "
                    + ServerConstants.getInviteMessage(getContext(), "url"));
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        }
    });

    /**
     * The order here is the order of the add-friends cells. The My Friends and invite cells go to
     * separate adapter sections in onViewCreated.
     */
    private final List<ActionModel> cells = ImmutableList
            .of(addByUsernameCell, addFromAddressBookCell, addFromFacebookCell, shareUsernameCell);

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause; any
     * user update recomputes the badge cells.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUpdate(AuthedUser user) {
        updateBadges();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUpdate(FriendsSnapshot friendsSnapshot) {
        handleUpdate(friendsSnapshot);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the pending login kind saved in onSaveInstanceState. A fresh start keeps 0,
        // which neither callback branch handles.
        if (savedInstanceState != null && savedInstanceState.containsKey("fb_callback_result")) {
            facebookRequestType = savedInstanceState.getInt("fb_callback_result");
        }

        // The SDK is initialized before the CallbackManager is created and registered with the
        // shared LoginManager.
        com.facebook.FacebookSdk.sdkInitialize(getContext().getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();

        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                // Both branches dismiss the dialog themselves once their work ends.
                progressDialog.show();
                if (facebookRequestType == 2) {
                    fetchFacebookFriends(result.getAccessToken());
                } else if (facebookRequestType == 1) {
                    openFacebookFriends(result.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                progressDialog.cancel();
            }

            @Override
            public void onError(FacebookException error) {
                ToastHelper.show("Error communicating with Facebook, try again later!",
                        Toast.LENGTH_SHORT);
                progressDialog.cancel();
                Logger.logError(error);
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result here is how the login outcome reaches callbackManager and the
        // callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends, container,false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progressBar = new ProgressBar(view.getContext());
        progressBar.setIndeterminate(true);
        progressBar.setPadding(35, 35, 35, 35);

        progressDialog = new Dialog(view.getContext());
        progressDialog.setContentView(progressBar);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        adapter = new GroupsAdapter(getActivity(), this);
        // Three groups of cells: My Friends as an extra cell, the two invite cells, and the four
        // add-friends cells.
        adapter.setExtraCells(ImmutableList.of(myFriendsCell));
        adapter.setInviteFriendsCells(ImmutableList.of(inviteSmsCell, inviteFacebookCell));
        adapter.setAddFriendsCells(cells);
        layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext()));

        InviteFragment.show(view, this, 16, true);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putInt("fb_callback_result", facebookRequestType);

        super.onSaveInstanceState(outState);
    }

    private void updateBadges() {
        int addressBookFriends = AppStore.getUser(getContext()).getAddressBookBadgeCount();
        // Counts are clamped for display. Zero or less hides the badge with null, 1 to 99 show as
        // they are, and 150 shows as "99".
        if (addressBookFriends <= 0) {
            addFromAddressBookCell.setBadge(null);
        } else {
            addFromAddressBookCell.setBadge(Integer.toString(Math.min(addressBookFriends, 99)));
        }

        int facebookFriends = AppStore.getUser(getContext()).getFacebookBadgeCount();
        if (facebookFriends <= 0) {
            addFromFacebookCell.setBadge(null);
        } else {
            addFromFacebookCell.setBadge(Integer.toString(Math.min(facebookFriends, 99)));
        }

        // rebuildRows lets the adapter pick up the changed badges on the cell models.
        adapter.rebuildRows();
    }

    private void loadFriendRequests(final Context context) {
        Request<List<NewsNotification>> request = UserApi.constructGetFriendRequestsRequest(
                new Response.Listener<List<NewsNotification>>() {
            @Override
            public void onResponse(List<NewsNotification> notifications) {
                onFriendRequestsLoaded(context, notifications);
            }
        }, ApiHttpClient.SimpleLoggingErrorListener);

        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);

        // The cached snapshot is shown right after the request is queued, without waiting for it
        // to return.
        handleUpdate(FriendsCacheManager.getFriendsCache(context, false));
    }

    private void handleUpdate(FriendsSnapshot snapshot) {
        // A null snapshot or a null group list leaves the groups already in the adapter untouched.
        if (snapshot != null && snapshot.getGroups() != null) {
            adapter.setGroups(snapshot.getGroups());
        }
    }

    // region Facebook
    private void fetchFacebookFriends(final AccessToken accessToken) {
        // Fetches friends with the given token. Success dismisses the spinner and opens
        // FacebookFriendsFragment with the token and the list. An error only logs and dismisses
        // the spinner, leaving the user on this screen.
        Request<List<FacebookFriend>> facebookReq = UserApi.constructFetchFacebookFriendsRequest(accessToken.getToken(),
                new Response.Listener<List<FacebookFriend>>() {
            @Override
            public void onResponse(List<FacebookFriend> friends) {
                onFriendsLoaded(friends);
            }

            private void onFriendsLoaded(final List<FacebookFriend> friends) {
                progressDialog.dismiss();
                FragmentUtils.replaceFragment(getActivity(),
                        FacebookFriendsFragment.newInstance(accessToken, friends),
                        true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logError(volleyError);
                progressDialog.dismiss();
            }
        });

        ApiHttpClient.getInstance().addToRequestQueue(facebookReq, TAG);
    }

    private void openFacebookFriends(final AccessToken accessToken) {
        // No request is needed here; the token alone is passed to BatchFacebookInviteFragment.
        progressDialog.dismiss();
        FragmentUtils.replaceFragment(getActivity(),
            BatchFacebookInviteFragment.newInstance(accessToken),
            true);
    }
    // endregion

    // region NewsActionHandler
    @Override
    public boolean onAddFriend(final NewsNotification newsNotification) {
        final Context context = getContext();
        // Returns false when detached; otherwise it queues the accept and returns true without
        // waiting for the reply.
        if (context == null) {
            return false;
        }
        Response.Listener<List<NewsNotification>> listener = new Response.Listener<List<NewsNotification>>() {
            @Override
            public void onResponse(List<NewsNotification> notifications) {
                // The accept response is a fresh list of requests. It is handled like a normal
                // load, which also re-arms the mark-read guard.
                onFriendRequestsLoaded(context, notifications);
            }
        };
        Request<List<NewsNotification>> request = UserApi.constructAcceptFriendRequestRequest(
                newsNotification.getFromUser().getId(), listener,
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        return true;
    }

    @Override
    public boolean onNewsLongClick(final NewsNotification newsNotification) {
        DialogUtils.showTwoButtonDialog(getView().getContext(),
                "Delete friend request?",
                null,
                "Cancel",
                "Delete", new BooleanCallback() {
                    @Override public void onResult(boolean confirmed) {
                        // The context is checked again at confirm time because the fragment may
                        // have detached while the dialog was open. The row is removed locally
                        // before the delete request is sent, and the reply is only logged.
                        if (confirmed && getContext() != null) {
                            adapter.removeNotification(newsNotification);
                            Request<List<NewsNotification>> request = UserApi.constructRemoveNewsNotificationRequest(
                                    newsNotification.getId(),
                                    ApiHttpClient.SimpleLoggingListener,
                                    ApiHttpClient.SimpleLoggingErrorListener);

                            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                        }
                    }
                });
        return true;
    }
    // endregion

    private void onFriendRequestsLoaded(Context context, List<NewsNotification> notifications) {
        // Resetting the guard and the time lets this batch be marked read once. Example: times
        // 1000, 3000 and 2000 leave latestRequestTime at 3000, while a null or empty list leaves
        // 0, so nothing is sent.
        markReadRequested.set(false);
        adapter.setNotifications(notifications);
        latestRequestTime = 0;

        if (notifications != null) {
            for (NewsNotification notification : notifications) {
                if (notification.getTimeCreated().getTime() > latestRequestTime) {
                    latestRequestTime = notification.getTimeCreated().getTime();
                }
            }
        }

        markRequestsRead();
    }

    /**
     * A change in visibility retries the mark-read, so a batch loaded while hidden is marked once
     * the fragment is shown.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        markRequestsRead();
    }

    private void markRequestsRead() {
        // Sends only when requests have been loaded and the fragment is visible to the user.
        if (latestRequestTime > 0 && getUserVisibleHint()) {
            // Only one mark-read request per loaded batch of friend requests
            if (!markReadRequested.compareAndSet(false, true)) {
                return;
            }

            // The reply is typed as AuthedUser and is handled by BaseUserAuthSuccessListener.
            Request<AuthedUser> request = UserApi.constructMarkFriendRequestsReadRequest(latestRequestTime,
                    new UserApi.BaseUserAuthSuccessListener(getContext()),
                    ApiHttpClient.SimpleLoggingErrorListener);

            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        }
    }

    // region Lifecycle
    @Override public void onResume() {
        super.onResume();
        // Registration pairs with unregister in onPause, so snapshot and user events only update
        // this screen while it is resumed.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        updateBadges();
        handleUpdate(FriendsCacheManager.getFriendsCache(getContext(), false));
        // Each resume fetches friend requests again, so a new batch can be marked read after the
        // user returns.
        loadFriendRequests(getView().getContext());
    }

    @Override public void onPause() {
        super.onPause();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
    // endregion
}
