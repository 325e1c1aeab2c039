package com.quaronex.app.data.prefs;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.util.FriendsSnapshot;
import com.quaronex.app.util.ThreadHelper;

import java.util.Date;
import java.util.HashMap;

/**
 * This class is intended to be a singleton that wraps all access to persistent
 * data storage inside of the app.  This wrapper enables abstractions and
 * caching for data storage inside the app.
 *
 * Below you will find a collection of shortcuts to useful app-level data objects
 * for ease of access throughout the whole app.  Access to these as follows:
 *
 *  `AppStore store = AppStore.getInstance(context);`
 *   AppStore.getX(context)
 *
 */
public class AppStore extends DataStore {

    /********************************************************************/
    /**** Pre-defined app-level prefkeys that we may wish to access.  ***/
    /********************************************************************/

    /**
     * Each property in this class should correspond to one and only one
     * access key point in the data store.  If we utilize this overall abstract
     * at an app-level, it should always be the case that these are well-cataloged
     * enough to track down some stray inline usage.
     */
    public static final PrefKey<Boolean> isInitializedKey = new IsInitializedKey("is_initialized");

    /* Data related to the current user */
    public static final PrefKey<AuthedUser> userKey =
        new UserKey("user");

    /* Server constants */
    public static final PrefKey<ServerConstants> serverConstantsKey =
        new ServerConstantsKey("server_constants");

    /* User's phone number */
    public static final PrefKey<String> phoneNumberKey =
        new PhoneNumberKey("phone_number");

    /* User's gcm registration id */
    public static final PrefKey<String> gcmRegIdKey =
        new GcmRegIdKey("gcm_reg_id_1.37.2");

    /* Number contacts imported */
    public static final PrefKey<Integer> numContactsImportedKey =
            new NumContactsImportedKey("num_contacts_imported");

    /* Date for when the location was last fetched */
    public static final PrefKey<Date> locationFetchedTimeKey =
            new LocationFetchedTimeKey("location_fetched_time");

    /* Data derived from branch about the app link that has been opened. */
    public static final PrefKey<JsonObject> branchDataKey =
        new BranchDataKey("branch_data");

    /* Update token */
    public static final PrefKey<String> updateTokenKey =
            new UpdateTokenKey("update_token");

    /* Selectable down types */
    public static final PrefKey<GetSelectableDownTypesResponse> downTypeSectionsKey =
        new DownTypeSectionsKey("down_type_sections_v2");

    /* Selectable friend data */
    public static final PrefKey<FriendsSnapshot> friendDataKey =
        new FriendDataKey("friend_data");

    /* Has user selected a contact during this install */
    public static final PrefKey<Boolean> hasSelectedContactKey =
        new HasSelectedContactKey("has_selected_a_contact");

    /* Has user added a contact to group during this install */
    public static final PrefKey<Boolean> hasAddedContactToGroupKey =
            new HasAddedContactToGroupKey("has_added_contact_to_group");

    /* Facebook onboarding... */
    public static final PrefKey<Boolean> hasSeenFacebookOnboardingKey =
        new HasSeenFacebookOnboardingKey("has_seen_facebook_onboarding");

    /* Groups onboarding... */
    public static final PrefKey<Boolean> hasSeenGroupsOnboardingKey =
            new HasSeenGroupsOnboardingKey("has_seen_groups_onboarding");

    /* App versions */
    public static final PrefKey<Integer> appVersionKey =
        new AppVersionKey("app_version");

    /* Facebook invites sent */
    public static final PrefKey<HashMap<String, FacebookInvitableFriend.InviteAction>> facebookInviteActionMapKey =
            new FacebookInviteActionMapKey("facebook_last_invite_action_map");

    /*** Users may see onboarding screens in an order -- these keys ensure we only show
     * particular ones one time. ***/
    public static final PrefKey<Boolean> hasSeenContextualOnboardingFriendManagerKey =
        new HasSeenContextualOnboardingFriendManagerKey("has_seen_contextual_onboarding_friend_manager");

    public static final PrefKey<Boolean> hasSeenContextualOnboardingSendToKey =
        new HasSeenContextualOnboardingSendToKey("has_seen_contextual_onboarding_send_to");

    public static final PrefKey<Boolean> hasSeenContextualOnboardingChatOneOnOneKey =
            new HasSeenContextualOnboardingChatOneOnOneKey("has_seen_contextual_onboarding_chat_one_on_one");

    public static final PrefKey<Boolean> hasSeenContextualOnboardingChatGroupKey =
            new HasSeenContextualOnboardingChatGroupKey("has_seen_contextual_onboarding_chat_group");

    public static final PrefKey<Boolean> hasSeenContextualOnboardingChatListKey =
        new HasSeenContextualOnboardingChatListKey("has_seen_contextual_onboarding_chat_list");

    public static final PrefKey<Boolean> hasSeenContextualOnboardingDownHistoryKey =
            new HasSeenContextualOnboardingDownHistoryKey("has_seen_contextual_onboarding_down_history");

    public static final PrefKey<Boolean> hasSeenUnauthDtlWalkthroughKey =
        new HasSeenUnauthDtlWalkthroughKey("has_seen_unauth_dtl_walkthrough");

    /**
     * This stored name is upper case, unlike the others. Changing it would stop existing saved
     * values from being read.
     */
    public static final PrefKey<Boolean> hasSeenAddFriendsOnboardingKey =
            new HasSeenAddFriendsOnboardingKey("HAS_SEEN_ADD_FRIENDS_ONBOARDING");


    /********************************************************************/
    /**** Singleton instance initialization.  These methods don't need ***/
    /**** to be changed for each new property or anything just yet.   ***/
    /********************************************************************/

    private Context context;
    private static volatile AppStore instance = null;

    /**
     * Only the first caller's context is used. Contexts passed on later calls are ignored.
     */
    public static AppStore getInstance(Context context) {
        if (AppStore.instance == null) {
            synchronized (AppStore.class) {
                if (AppStore.instance == null)
                    AppStore.instance = new AppStore(context);
            }
        }
        return AppStore.instance;
    }

    /**
     * CONSTRUCTOR
     * This is private so that the singleton pattern holds.
     */
    private AppStore(Context context) {
        // The store is built before the initialized check, so both return paths leave it usable.
        this.context = context;
        this.store = new CachingStore(new SharedPrefsStore(context, "user_store"));


        // Migration runs only until isInitializedKey is true. It uses store.put, not this.put, so
        // no events are posted. A null legacy value removes that key.
        if (store.getBoolean(AppStore.isInitializedKey))
            return;


        // Carry the legacy prefs over into this store once.
        store.put(AppStore.userKey, LegacyPrefs.readUser());
        store.put(AppStore.serverConstantsKey, LegacyPrefs.readServerConstants());
        store.put(AppStore.phoneNumberKey, LegacyPrefs.readPhoneNumber());
        store.put(AppStore.gcmRegIdKey, LegacyPrefs.readGcmRegId());
        // A legacy -1 is copied as is, still meaning no count was recorded.
        store.put(AppStore.numContactsImportedKey, LegacyPrefs.readNumContactsImported());
        // An absent legacy time becomes Date(0), the epoch, never null.
        store.put(AppStore.locationFetchedTimeKey, new Date(LegacyPrefs.readLocationFetchedTime()));
        store.put(AppStore.branchDataKey, LegacyPrefs.readBranchData());
        store.put(AppStore.updateTokenKey, LegacyPrefs.readUpdateToken());
        store.put(AppStore.friendDataKey, LegacyPrefs.readFriendData());
        store.put(AppStore.hasSelectedContactKey, LegacyPrefs.hasSelectedContact());
        store.put(AppStore.hasAddedContactToGroupKey, LegacyPrefs.hasAddedContactToGroup());
        store.put(AppStore.hasSeenFacebookOnboardingKey, LegacyPrefs.hasSeenFacebookOnboarding());
        store.put(AppStore.hasSeenGroupsOnboardingKey, LegacyPrefs.hasSeenGroupsOnboarding());
        store.put(AppStore.appVersionKey, LegacyPrefs.readAppVersion());
        // Written last, so if the process stops partway the whole migration runs again on the next
        // start. Keys not listed above start out empty.
        store.put(AppStore.isInitializedKey, true);
    }

    private DataStore store;

    @Override
    public <T> T get(PrefKey<T> key) {
        // After the first read of a key, reads are served from the in-memory cache.
        return store.get(key);
    }

    /**
     * Keys are compared by identity, so only these static instances trigger a post; a new key
     * built with the same name does not. Null values are stored but never posted. The post runs
     * asynchronously, after the store already holds the value.
     */
    @Override
    public <T> void put(PrefKey<T> key, T value) {
        // (1) Put into the store itself
        store.put(key, value);

        // (2) Run the asynchronous events upon this change.
        if ((key == AppStore.userKey ||
                key == AppStore.serverConstantsKey ||
                key == AppStore.friendDataKey ||
                key == AppStore.downTypeSectionsKey) &&
            (value != null)) {

            // Hand the newly updated object to the event bus
            ThreadHelper.runAsync(new EventPostTask(this, value));
        }
    }

    public static AuthedUser getUser(Context context) {
        // Null when no user is stored.
        return getInstance(context).get(AppStore.userKey);
    }

    /**
     * Sets the user; a non-null user is also handed to the event bus.
     */
    public static void setUser(Context context, AuthedUser user) {
        getInstance(context).put(AppStore.userKey, user);
    }

    public static ServerConstants getServerConstants(Context context) {
        return getInstance(context).get(serverConstantsKey);
    }

    /**
     * Sets the server constants; non-null constants are also handed to the event bus.
     */
    public static void setServerConstants(Context context, ServerConstants serverConstants) {
        // Passing null removes the stored constants and posts nothing.
        getInstance(context).put(AppStore.serverConstantsKey, serverConstants);
    }

}
