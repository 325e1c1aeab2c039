/*
 * Hosts the app's three-tab pager and, on each refresh, decides whether to show the login flow,
 * one onboarding step, a pending deep link, an info message, a screen requested by the launching
 * intent, or just the tabs. onCreate seeds default server constants, starts syncs, builds the tab
 * views and calls refresh once the Play services check passes. refresh guards rebuildUi with a
 * flag that is cleared by a posted main-thread task, so repeat calls made before that task runs
 * are dropped. Each intent is acted on at most once, tracked by intentHandled and cleared in
 * onNewIntent. Between onStart and onStop the activity listens on the EventBus for user updates
 * and the sticky forced-upgrade event.
 */
package com.quaronex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.Charsets;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookFriend;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.InfoMessage;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.fragments.AddressBookFragment;
import com.quaronex.app.fragments.BatchFacebookInviteFragment;
import com.quaronex.app.fragments.DownChatFragment;
import com.quaronex.app.fragments.EnableLocationFragment;
import com.quaronex.app.fragments.EnterNameFragment;
import com.quaronex.app.fragments.FacebookFriendsFragment;
import com.quaronex.app.fragments.FacebookOnboardingFragment;
import com.quaronex.app.fragments.ForcedUpgradeFragment;
import com.quaronex.app.fragments.GroupFragment;
import com.quaronex.app.fragments.GroupsOnboardingFragment;
import com.quaronex.app.fragments.InfoPageFragment;
import com.quaronex.app.fragments.InvitePageFragment;
import com.quaronex.app.fragments.JoiningGroupFragment;
import com.quaronex.app.fragments.ListenableFragment;
import com.quaronex.app.fragments.ListenerFragment;
import com.quaronex.app.fragments.StartFragment;
import com.quaronex.app.fragments.WebFragment;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.GcmRegistration;
import com.quaronex.app.util.GsonFactory;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.util.ToastHelper;
import com.quaronex.app.views.IconTabView;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Also used as the tag for every request this activity adds to the Volley queue.
     */
    public static final String TAG = MainActivity.class.getName();

    /**
     * onCreate already syncs and builds the UI, so only the first onResume skips repeating that
     * work; compareAndSet flips this flag exactly once.
     */
    private final AtomicBoolean firstResume = new AtomicBoolean(true);
    /**
     * Set once handleIntent acts on a code, so later refreshes don't replay the same intent; only
     * onNewIntent clears it.
     */
    private final AtomicBoolean intentHandled = new AtomicBoolean(false);

    /**
     * Pages are indexed 0 Friends, 1 Create, 2 Invites, matching the tab order set up in
     * setupPager.
     */
    ViewPager pager;

    private TabLayout tabLayout;

    /**
     * Stays null until setupPager runs on the first rebuild for a signed-in user, which is why
     * rebuildUi checks it for null.
     */
    private MainPagerAdapter pagerAdapter;

    /**
     * Read from AppStore in onCreate; GCM registration starts only when no id is stored.
     */
    private String gcmRegId;
    private LocationTracker locationTracker;

    private IconTabView friendsTab;
    private IconTabView createTab;
    private IconTabView invitesTab;

    /**
     * Because the upgrade event is sticky, it is redelivered every time onStart registers; this
     * flag keeps the dialog to a single showing. It also makes back press finish the activity.
     */
    private final AtomicBoolean upgradeStarted = new AtomicBoolean(false);

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onForcedUpgrade(ForcedUpgradeEvent ignored) {
        if (upgradeStarted.compareAndSet(false, true)) {
            FragmentUtils.showDialogFragment(this, new ForcedUpgradeFragment());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(final AuthedUser ignored) {
        // The posted user is ignored; refresh and updateBadges both read the stored user instead.
        refresh();
        updateBadges();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup defaults
        if (AppStore.getServerConstants(this) == null) {
            // Runs only when no constants are stored yet. It parses the bundled JSON resource with
            // the app's Gson and stores it, so reads have values before the server sync answers.
            // An IOException is reported to Crashlytics and startup goes on without defaults.
            try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.default_server_constants),
                    Charsets.UTF_8)) {
                ServerConstants defaultServerConstants = GsonFactory.createGson().fromJson(
                        com.google.common.io.CharStreams.toString(reader),
                        ServerConstants.class);
                AppStore.getInstance(this).put(AppStore.serverConstantsKey, defaultServerConstants);

            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }

        // Sync server data and user information
        ServerSync.refreshServerData(this);
        // Both syncs are only started here; their results are not awaited before the UI is built.
        ServerSync.syncUser(this);

        // Setup crash trace
        AuthedUser user = AppStore.getUser(this);
        if (user != null) {
            // Lets crash reports be matched to the stored user when one exists.
            Crashlytics.setUserIdentifier(user.getId().toString());
        }

        // Request data resources
        DataRepository.getInstance(this).requestUpdates();

        // Setup helpers
        ToastHelper.setAppContext(this);

        // Create UI
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.fragment_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Each tab gets a custom view that fills its tab; the three views are attached to the tabs
        // only in setupPager, once the adapter exists.
        friendsTab = new IconTabView(this);
        friendsTab.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        createTab = new IconTabView(this);
        createTab.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        invitesTab = new IconTabView(this);
        invitesTab.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        friendsTab.setTitle("Friends");
        createTab.setTitle("Create");
        invitesTab.setTitle("Invites");

        friendsTab.setIcons(R.drawable.tab_bar_friends_filled, R.drawable.tab_bar_friends);
        createTab.setIcons(R.drawable.tab_bar_create_filled, R.drawable.tab_bar_create);
        invitesTab.setIcons(R.drawable.tab_bar_dtls_filled, R.drawable.tab_bar_dtls);

        locationTracker = LocationTracker.getInstance(this);

        // When this returns false, either a recovery dialog is showing or the activity is
        // finishing, and neither the UI build nor GCM registration happens here. A later onResume
        // still calls refresh.
        if (checkPlayServices()) {
            refresh();

            gcmRegId = AppStore.getInstance(this).get(AppStore.gcmRegIdKey);
            if (gcmRegId == null) {
                registerGcm();
            }
        }

        // Need map initialized
        com.google.android.gms.maps.MapsInitializer.initialize(this);
    }

    /**
     * Dispatches on the int extra "intentCode"; a missing extra reads as 0 and falls to default,
     * returning false. Codes 100 to 103 open a HydratedDown or chat and also move the pager to the
     * Invites tab. Codes 104 to 110 open a web page, the friends feed, a location refresh,
     * Facebook friends, the invite list, a group or the enable-location dialog. Returns true only
     * when a code was acted on.
     */
    private boolean handleIntent(Intent intent) {
        if (intentHandled.get()) {
            return false;
        }

        Bundle intentExtras = intent.getExtras();
        switch (intent.getIntExtra("intentCode", 0)) {
            case 100:
                openDownById(intentExtras.getLong("downId"));
                pager.setCurrentItem(2);
                break;

            case 101:
                openDown((HydratedDown) intentExtras.getSerializable("down"));
                pager.setCurrentItem(2);
                break;

            case 102:
                openChatById(intentExtras.getLong("chatId"));
                pager.setCurrentItem(2);
                break;

            case 103:
                openChat(
                        (HydratedChat) intentExtras.getSerializable("chat"),
                        (HydratedDown) intentExtras.getSerializable("down"));
                pager.setCurrentItem(2);
                break;

            case 104:
                openWebPage(
                        intentExtras.getString("url"),
                        intentExtras.getString("title"));
                break;

            case 105:
                showFriendsFeed();
                break;

            case 106:
                LocationTracker.getInstance(this).refreshLocation();
                break;

            case 107:
                fetchFacebookFriends();
                break;

            case 108:
                showSelectingInvite();
                break;

            case 109:
                openGroupById(intentExtras.getLong("groupId"));
                break;

            case 110:
                showEnableLocation();
                break;

            default:
                return false;
        }

        // Marking the intent handled and emptying its extras both stop replays: the next call
        // returns early, and even after onNewIntent resets the flag the cleared intent reads code
        // 0.
        intentHandled.set(true);
        getIntent().replaceExtras(new Bundle());
        return true;
    }

    /**
     * DataRepository returns a future whose callback thread is not fixed here, so the result is
     * posted to the main thread before any fragment work. Failures are only logged.
     */
    private void openDownById(long downId) {
        Futures.addCallback(
                DataRepository.getInstance(this).getDown(downId),
                new FutureCallback<HydratedDown>() {
                    @Override
                    public void onSuccess(final HydratedDown down) {
                        ThreadHelper.postMain(new Runnable() {
                            @Override
                            public void run() {
                                openDown(down);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.logError(t);
                    }
                });
    }

    private void openDown(HydratedDown down) {
        // Skips the fragment transaction when the activity is already closing.
        if (!isFinishing()) {
            FragmentUtils.replaceFragment(this, DownChatFragment.newInstance(down), true);
        }
    }

    /**
     * Selects the Friends tab and its inner page 1, while showFallbackTab selects inner page 0 of
     * the same fragment.
     */
    private void showFriendsFeed() {
        if (!isFinishing()) {
            pager.setCurrentItem(0);
            pagerAdapter.contactsFragment.setCurrentPage(1);
        }
    }

    /**
     * Without a current Facebook access token, or when the friends request fails, the user lands
     * on the Friends tab's first inner page. Otherwise the token and the fetched list go to
     * FacebookFriendsFragment.
     */
    private void fetchFacebookFriends() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            showFallbackTab();
            return;
        }

        Request<List<FacebookFriend>> request = UserApi.constructFetchFacebookFriendsRequest(
                token.getToken(),
                new Response.Listener<List<FacebookFriend>>() {
                    @Override
                    public void onResponse(List<FacebookFriend> facebookFriends) {
                        showFacebookInvite(token, facebookFriends);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.logError(volleyError);
                        showFallbackTab();
                    }
                }
        );
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    private void showFacebookInvite(AccessToken accessToken, List<FacebookFriend> facebookFriends) {
        if (!isFinishing()) {
            FragmentUtils.replaceFragment(this, FacebookFriendsFragment.newInstance(accessToken, facebookFriends), true);
        }
    }

    final void showFallbackTab() {
        if (!isFinishing()) {
            pager.setCurrentItem(0);
            pagerAdapter.contactsFragment.setCurrentPage(0);
        }
    }

    private void showSelectingInvite() {
        if (!isFinishing()) {
            FragmentUtils.replaceFragment(this, AddressBookFragment.newInstance(true), true);
        }
    }

    /**
     * Only success opens the group; errors go to the shared logging listener and show nothing.
     */
    private void openGroupById(long groupId) {
        Request<Group> request = UserApi.constructGetGroupRequest(
                groupId,
                new Response.Listener<Group>() {
                    @Override
                    public void onResponse(Group group) {
                        openGroup(group);
                    }
                },
                ApiHttpClient.SimpleLoggingErrorListener
        );
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    private void openGroup(Group group) {
        if (!isFinishing()) {
            FragmentUtils.replaceFragment(this, GroupFragment.newInstance(group), true);
        }
    }

    private void showEnableLocation() {
        if (!isFinishing()) {
            FragmentUtils.showDialogFragment(this, new EnableLocationFragment());
        }
    }

    private void openWebPage(String url, String title) {
        // Both extras are required; if either is missing, the request is dropped without a
        // message.
        if (url == null || title == null || isFinishing()) {
            return;
        }

        FragmentUtils.replaceFragment(this, WebFragment.newInstance(url, title), true);
    }

    /**
     * The chat is fetched first, then transformAsync fetches its HydratedDown by the chat's down
     * id. allAsList joins both futures into one list in argument order, chat at 0 and down at 1.
     * If the chat lookup fails, the down future fails too, and onFailure only logs.
     */
    private void openChatById(long chatId) {
        final ListenableFuture<HydratedChat> chatPromise = DataRepository.getInstance(this).getChat(chatId);
        ListenableFuture<HydratedDown> downPromise = Futures.transformAsync(
                chatPromise,
                new AsyncFunction<HydratedChat, HydratedDown>() {
                    @Override
                    public ListenableFuture<HydratedDown> apply(HydratedChat chat) {
                        return DataRepository.getInstance(MainActivity.this).getDown(chat.getDownId());
                    }
                });

        Futures.addCallback(
            Futures.allAsList(chatPromise, downPromise),
            new FutureCallback<List<?>>() {
                @Override
                public void onSuccess(List<?> chatAndDown) {
                    final HydratedChat chat = (HydratedChat) chatAndDown.get(0);
                    final HydratedDown down = (HydratedDown) chatAndDown.get(1);
                    ThreadHelper.postMain(new Runnable() {
                        @Override
                        public void run() {
                            openChat(chat, down);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.logError(t);
                }
            });
    }

    private void openChat(HydratedChat chat, HydratedDown down) {
        if (!isFinishing()) {
            FragmentUtils.replaceFragment(this, DownChatFragment.newInstance(down, chat), true);
        }
    }

    /**
     * Checks run in a fixed order: the forced upgrade closes the activity, then the top fragment
     * may consume, then signed-out users or a non-empty back stack get default back handling
     * followed by refresh. After that the current pager page may consume. A side tab steps toward
     * the center, and only from the center does default back run.
     */
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "MCFLY -- Main activity back press");
        // If the forced upgrade is showing then just close
        if (upgradeStarted.get()) {
            finish();
            return;
        }

        // If we are showing a fragment, allow it to consume
        Fragment fragment = FragmentUtils.findCurrentFragment(this);
        if (fragment instanceof ListenerFragment) {
            if (((ListenerFragment) fragment).consumesBackPress()) {
                return;
            }
        } else if (fragment instanceof ListenableFragment) {
            if (((ListenableFragment) fragment).consumesBackPress()) {
                return;
            }
        }

        // If user has not onboarded then continue
        if (AppStore.getUser(this) == null || getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
            refresh();
            return;
        }

        // If pager selected fragment will consume back press
        Fragment pagerFragment = pagerAdapter.getItem(pager.getCurrentItem());
        if (pagerFragment instanceof ListenerFragment) {
            if (((ListenerFragment) pagerFragment).consumesBackPress()) {
                return;
            }
        } else if (pagerFragment instanceof ListenableFragment) {
            if (((ListenableFragment) pagerFragment).consumesBackPress()) {
                return;
            }
        }

        // Otherwise if we are not on the center pane then move left or right
        if (pager != null && pager.getCurrentItem() != 1) {
            int current = pager.getCurrentItem();
            // Steps one page toward the center: from 0 it goes to 0 + 1 = 1, from 2 it goes to 2 -
            // 1 = 1.
            pager.setCurrentItem(current + (current > 1 ? -1 : 1));
            return;
        }

        // Default action
        super.onBackPressed();
        refresh();
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * library's error dialog, and any other error finishes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The Invites badge is the new-notification count capped at 99. The Friends badge adds new
     * news, 1 each for a positive address book or Facebook badge, and the groups badge count, also
     * capped at 99. For example, news 3, address book 5, Facebook 0 and groups 2 give 3 + 1 + 0 +
     * 2 = 6. With no user the Invites badge is left as is and Friends is set to 0.
     */
    private void updateBadges() {
        AuthedUser user = AppStore.getUser(this);

        if (user != null) {
            invitesTab.setUnreadCount(Math.min(user.getNumNewNotifications(), 99));
        }

        int friendCount = 0;
        if (user != null) {
            friendCount += user.getNumNewNews();
            if (user.getAddressBookBadgeCount() > 0) {
                friendCount += 1;
            }

            if (user.getFacebookBadgeCount() > 0) {
                friendCount += 1;
            }

            friendCount += user.getGroupsBadgeCount();
        }
        friendsTab.setUnreadCount(Math.min(99, friendCount));
    }

    /**
     * True from the start of a rebuild until the posted reset runs on the main queue.
     */
    final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * rebuildUi runs synchronously, and the flag is cleared only by a task posted after it.
     * Refresh calls made during the rebuild, or before that task runs, are dropped rather than
     * queued. Must be called on the main thread, since rebuildUi throws otherwise.
     */
    public void refresh() {
        if (refreshing.compareAndSet(false,true)) {
            rebuildUi();
            ThreadHelper.postMain(new Runnable() {
                @Override
                public void run() {
                    refreshing.set(false);
                }
            });
        }
    }

    private void rebuildUi() {
        Logger.info(TAG, "KPOP -- Refreshing UI");

        // Fragment transactions and view changes below need the main thread, so other threads fail
        // fast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new UnsupportedOperationException("Must run refresh UI on the main thread!");
        }

        // When FragmentUtils reports a visible fragment, given the pager's fragments (null before
        // the adapter exists), the rebuild leaves the current screen alone.
        List<Fragment> currentFragments = pagerAdapter == null ? null : pagerAdapter.getFragments();
        if (getSupportFragmentManager().getFragments() != null && FragmentUtils.hasVisibleFragment(this,
                currentFragments)) {
            Logger.info(TAG, "KPOP -- Fragment showing, doing nothing");
            return;
        }

        AppStore appStore = AppStore.getInstance(this);
        String phoneNumber = appStore.get(AppStore.phoneNumberKey);
        AuthedUser user = appStore.get(AppStore.userKey);

        // A missing user or phone number counts as signed out. Both are cleared, the import count
        // and onboarding flags are reset, and StartFragment is shown. The groups onboarding flag
        // is set to true, unlike the others, so that step is not reached again after this reset.
        if (user == null || phoneNumber == null) {
            appStore.put(AppStore.phoneNumberKey, null);
            appStore.put(AppStore.userKey, null);
            appStore.put(AppStore.numContactsImportedKey, 0);

            appStore.put(AppStore.hasSeenAddFriendsOnboardingKey, false);
            appStore.put(AppStore.hasSeenGroupsOnboardingKey, true);

            appStore.put(AppStore.hasSeenContextualOnboardingChatGroupKey, false);
            appStore.put(AppStore.hasSeenContextualOnboardingChatOneOnOneKey, false);
            appStore.put(AppStore.hasSeenContextualOnboardingChatListKey, false);
            appStore.put(AppStore.hasSeenContextualOnboardingFriendManagerKey, false);
            appStore.put(AppStore.hasSeenContextualOnboardingSendToKey, false);
            appStore.put(AppStore.hasSeenContextualOnboardingDownHistoryKey, false);

            FragmentUtils.replaceFragment(this, new StartFragment(), false);
            Logger.info(TAG, "KPOP -- Login Flow");

        } else {
            // setupPager does work only on its first call. The add-friends check defaults to true
            // when unset, so only a stored false opens the address book. The else-if chain that
            // follows can still replace the fragment in the same pass.
            setupPager();
            if (!appStore.getBooleanOr(AppStore.hasSeenAddFriendsOnboardingKey, true)) {
                FragmentUtils.replaceFragment(this, AddressBookFragment.newInstance(true), true);
            }

            if (!appStore.getBoolean(AppStore.hasSeenFacebookOnboardingKey)) {
                Logger.info(TAG, "KPOP -- Facebook");
                FragmentUtils.replaceFragment(this, new FacebookOnboardingFragment(), false);

            } else if (user.getInviteName() == null || user.getInviteName().isEmpty() || user.getHandle() == null || user.getHandle().isEmpty()) {
                FragmentUtils.replaceFragment(this, EnterNameFragment.newInstance(), false);
                Logger.info(TAG, "KPOP -- Enter Name");

            } else if (user.isShouldShowIndividualInvite()) {
                FragmentUtils.replaceFragment(this, new InvitePageFragment(), true);
                Logger.info(TAG, "KPOP -- Invite Page");

            } else if (user.isShouldShowSelectingInvite()) {
                FragmentUtils.replaceFragment(this, AddressBookFragment.newInstance(true), true);
                Logger.info(TAG, "KPOP -- Invite List");

            } else {
                AccessToken token = AccessToken.getCurrentAccessToken();
                // A batch Facebook invite needs a current token that has not expired, and
                // the server flag on the user.
                if (token != null && !token.isExpired() && user.isShouldShowBatchFacebookInvite()) {
                    FragmentUtils.replaceFragment(this, BatchFacebookInviteFragment.newInstance(token), true);
                    Logger.info(TAG, "KPOP -- Invite Facebook Batch");

                } else if (!appStore.getBoolean(AppStore.hasSeenGroupsOnboardingKey)) {
                    Logger.info(TAG, "KPOP -- Groups");
                    FragmentUtils.replaceFragment(this, new GroupsOnboardingFragment(), false);

                } else {
                    // Branch data stored by onStart is cleared before it is handled, so each link
                    // is used only once. A group join link ends the rebuild, skipping info
                    // messages and the intent.
                    com.google.gson.JsonObject branchData = appStore.get(AppStore.branchDataKey);

                    if (branchData != null) {
                        Logger.info(TAG, "KPOP -- Branch");
                        appStore.put(AppStore.branchDataKey, null);
                        if (handleBranchLink(branchData)) {
                            return;
                        }
                    }

                    // Info messages are requested on every rebuild that reaches this default
                    // branch, and then any pending intent is handled.
                    fetchInfoMessages();
                    if (!handleIntent(getIntent())) {
                        Logger.info(TAG, "KPOP -- Default");
                    }
                }
            }
        }
    }

    /**
     * A "path" value is sent to the server as a referral code, and its reply is only logged.
     * deepLinkType 1 with a groupId opens JoiningGroupFragment and returns true; anything else
     * returns false. For example, {"path":"abc","deepLinkType":1,"groupId":42} sends "abc" and
     * opens the join screen for group 42.
     */
    private boolean handleBranchLink(com.google.gson.JsonObject deepLinkData) {
        Log.i("BranchConfigTest", "deep link data: " + deepLinkData.toString());
        if (deepLinkData.has("path")) {
            final String shareCode = deepLinkData.get("path").getAsString();
            if (shareCode != null) {
                Request<String> setShareSourceRequest = UserApi.constructSetReferralCodeRequest(
                        shareCode,
                        ApiHttpClient.SimpleLoggingListener,
                        ApiHttpClient.SimpleLoggingErrorListener);
                ApiHttpClient.getInstance().addToRequestQueue(setShareSourceRequest, TAG);
            }

        }
        if (deepLinkData.has("deepLinkType")
                && deepLinkData.get("deepLinkType").getAsInt() == 1
                && deepLinkData.has("groupId")) {
            FragmentUtils.replaceFragment(this,
                    JoiningGroupFragment.newInstance(deepLinkData.get("groupId").getAsLong()), true);
            return true;
        }
        return false;
    }

    private void fetchInfoMessages() {
        // No error listener is passed here, so a failed fetch shows nothing.
        Request<List<InfoMessage>> request = UserApi.constructGetInfoMessageRequest(
                new Response.Listener<List<InfoMessage>>() {
                    @Override
                    public void onResponse(final List<InfoMessage> infoMessageList) {
                        // An empty list shows nothing. Only the first message is ever shown, and
                        // a second answer to a refresh made meanwhile doesn't show it again.
                        if (infoMessageList.isEmpty() || FragmentUtils.findCurrentFragment(MainActivity.this) instanceof InfoPageFragment) {
                            return;
                        }

                        InfoMessage message = infoMessageList.get(0);

                        InfoPageFragment fragment = new InfoPageFragment();
                        Bundle args = new Bundle();
                        // The message reaches InfoPageFragment as a Parcelable under the key
                        // BUNDLE_ARG_INFO_MESSAGE.
                        args.putParcelable("BUNDLE_ARG_INFO_MESSAGE", message);
                        fragment.setArguments(args);
                        FragmentUtils.replaceFragment(MainActivity.this, fragment, true);
                    }
                }
        );
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    private void registerGcm() {
        // Passes the application context rather than the activity.
        GcmRegistration.registerGcm(getApplicationContext());
    }

    /**
     * Only the first call does work. setupWithViewPager creates tabs from the adapter's pages, and
     * the three custom views are attached at indexes 0 to 2. The listener mirrors selection into
     * each IconTabView. The pager starts on the center page, and the adapter's page listener is
     * set only after that move.
     */
    public void setupPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());

            pager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(pager);

            tabLayout.getTabAt(0).setCustomView(friendsTab);
            tabLayout.getTabAt(1).setCustomView(createTab);
            tabLayout.getTabAt(2).setCustomView(invitesTab);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getCustomView() instanceof IconTabView) {
                        ((IconTabView) tab.getCustomView()).setIsTabSelected(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getCustomView() instanceof IconTabView) {
                        ((IconTabView) tab.getCustomView()).setIsTabSelected(false);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            pager.setCurrentItem(1);
            pager.setOnPageChangeListener(pagerAdapter.pageChangeListener);
        }
    }

    /**
     * Index 1 is the center page, the same page setupPager starts on.
     */
    public void showCreateTab() {
        pager.setCurrentItem(1);
    }

    public void showFriendsTab() {
        pager.setCurrentItem(0);
    }

    public void showInvitesTab() {
        pager.setCurrentItem(2);
    }

    // The menu is the center Create tab; the buttons beside it lead to the left and right tabs.
    public void openMenu() {
        showCreateTab();
    }

    public void onLeftButtonClicked() {
        showFriendsTab();
    }

    public void onRightButtonClicked() {
        showInvitesTab();
    }

    // Called once the fragments over the pager are cleared: the next onboarding step or the tabs
    // show, with fresh badges.
    public void updateBanner() {
        refresh();
        updateBadges();
    }

    /**
     * Rebuilding after the name is saved lets the name step give way to the next onboarding step
     * or the tabs.
     */
    public void onNameEntered() {
        refresh();
    }

    /**
     * Registering here delivers any sticky forced-upgrade event at once. The Branch session starts
     * with the intent's data URI. On success the org.json params are converted to a Gson
     * JsonObject and stored for a later rebuildUi to consume. A RuntimeException from Branch is
     * logged so startup continues.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        try {
            Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    if (error == null && referringParams != null) {
                        com.google.gson.JsonObject params = (com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(referringParams.toString());
                        AppStore.getInstance(MainActivity.this).put(AppStore.branchDataKey, params);
                    }
                }

            }, getIntent().getData(), this);
        } catch (RuntimeException e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onResume() {
        // The AppConfig ready flag is true only while resumed, since onPause sets it back to
        // false. Every resume but the first re-syncs the user and server data, requests data
        // updates and refreshes.
        super.onResume();
        AppConfig.getInstance().setReady(true);

        if (!firstResume.compareAndSet(true, false)) {
            ServerSync.syncUser(this);
            ServerSync.refreshServerData(this);
            DataRepository.getInstance(this).requestUpdates();
            refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.getInstance().setReady(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so bus events reach the activity only while it
        // is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets getIntent, and the next Branch init in onStart, see the
        // new one. It is handled right away, without the onboarding checks that rebuildUi makes
        // first.
        setIntent(intent);
        intentHandled.set(false);
        handleIntent(getIntent());
    }
}
