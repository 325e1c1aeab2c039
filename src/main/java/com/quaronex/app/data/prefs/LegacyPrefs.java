/*
 * Reads values kept by earlier builds in the "DTL_USER_DEFAULT" SharedPreferences file so that
 * AppStore can copy them into its own store on first construction. Each reader opens that file
 * through getPreferences, which takes its context from DTLApplication rather than from a caller.
 * Plain values come back with a fixed fallback when absent. JSON-encoded entries are parsed with
 * Gson and give null when missing. The user and server constants are parsed at most once per
 * process and then kept in static fields, and nothing here writes to the legacy file.
 */
package com.quaronex.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaronex.app.DTLApplication;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.DownTypeSection;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.util.FriendsSnapshot;
import com.quaronex.app.util.GsonFactory;

import java.util.List;
import java.util.Map;

/**
 * This class contains all methods that were integrated with the legacy
 * shared prefs.
 *
 * These methods exist here so that AppStore can read in data from the
 * legacy prefs.
 */
class LegacyPrefs {

    /**
     * Uses the application-wide context, so the readers need no Context argument; MODE_PRIVATE
     * keeps the file private to the app.
     */
    public static SharedPreferences getPreferences() {
        Context context = DTLApplication.getAppContext();
        return context.getSharedPreferences("DTL_USER_DEFAULT",
                Context.MODE_PRIVATE);
    }

    /***********************************************************************/
    /**** Authed User                                                   ****/
    /***********************************************************************/
    private static Object userLock = new Object();
    /**
     * Stays null until a stored user has been parsed; once it is set, readUser never consults the
     * preferences again for the rest of the process.
     */
    private static AuthedUser cachedUser = null;

    static AuthedUser readUser() {
        // Does the actual extraction and de-serialization
        // Cache it in a static var to speed things up
        if (cachedUser == null) {
            SharedPreferences prefs = getPreferences();
            com.google.gson.Gson gson = GsonFactory.createGson();
            String serializedUser = prefs.getString(
                    "PREF_MY_USER", null);

            // When no serialized user is stored, nothing is cached and null is returned, so a
            // later call reads the preferences again.
            if (serializedUser != null) {
                AuthedUser user = gson.fromJson(serializedUser,
                        AuthedUser.class);
                // The null check is repeated under the lock so that if two threads parse at once,
                // the first assignment wins and both callers then return that same instance.
                synchronized (userLock) {
                    if (cachedUser == null) {
                        cachedUser = user;
                    }
                }
            }
        }
        return cachedUser;
    }

    /***********************************************************************/
    /**** Server Constants                                              ****/
    /***********************************************************************/
    private static ServerConstants cachedServerConstants = null;

    private static Object serverConstantsLock = new Object();

    /**
     * Uses the same once-per-process caching as readUser: an unlocked null check, parsing outside
     * the lock, then a second check under serverConstantsLock before assigning.
     */
    static ServerConstants readServerConstants() {
        // Does the actual extraction and de-serialization
        // Cache it in a static var to speed things up
        if (cachedServerConstants == null) {
            SharedPreferences prefs = getPreferences();
            com.google.gson.Gson gson = GsonFactory.createGson();
            String serializedServerConstants = prefs.getString(
                    "PREF_SERVER_CONSTANTS", null);

            if (serializedServerConstants != null) {
                ServerConstants cons = gson.fromJson(serializedServerConstants,
                        ServerConstants.class);
                synchronized (serverConstantsLock) {
                    if (cachedServerConstants == null) {
                        cachedServerConstants = cons;
                    }
                }
            }
        }
        return cachedServerConstants;
    }

    /***********************************************************************/
    /**** Down Type Sections / Invite Actions (unused caches)           ****/
    /***********************************************************************/
    private static List<DownTypeSection> cachedDownTypeSections = null;

    private static Object downTypeSectionsLock = new Object();

    private static Map<String, FacebookInvitableFriend.InviteAction> cachedInviteActionMap = null;

    private static Object inviteActionMapLock = new Object();

    /***********************************************************************/
    /**** Phone Number                                                  ****/
    /***********************************************************************/
    static String readPhoneNumber() {
        // A missing number gives null; when AppStore stores that null, PrefKey.write removes the
        // key instead of writing a value.
        return getPreferences().getString("PREF_USER_PHONE_NUMBER",
                null);
    }

    /***********************************************************************/
    /**** GCM Registration ID                                           ****/
    /***********************************************************************/
    static String readGcmRegId() {
        // Reads a key name whose suffix matches the suffix in AppStore's gcmRegIdKey name.
        return getPreferences().getString("PROPERTY_GCM_REG_ID_1.37.2",
                null);
    }

    /***********************************************************************/
    /**** Num Contacts Imported                                         ****/
    /***********************************************************************/
    static int readNumContactsImported() {
        // Returns -1 rather than 0 when the count was never written, so an unset count can be told
        // apart from zero imported contacts; AppStore copies this -1 unchanged.
        return getPreferences().getInt("PREF_NUM_CONTACTS_IMPORTED",
                -1);
    }

    /***********************************************************************/
    /**** Time Location Fetched                                         ****/
    /***********************************************************************/
    static long readLocationFetchedTime() {
        // Gives 0 when absent, which AppStore wraps as new Date(0), the Unix epoch, so a Date is
        // stored rather than null.
        return getPreferences().getLong("PREF_DTL_TYPE_TIME", 0);
    }

    /***********************************************************************/
    /**** Branch Data                                                   ****/
    /***********************************************************************/
    static JsonObject readBranchData() {
        String branchJson = getPreferences().getString("PREF_BRANCH_DATA", null);
        // getAsJsonObject throws IllegalStateException if the stored JSON parses to something
        // other than an object, such as an array; a missing entry returns null.
        return branchJson != null ? new JsonParser().parse(branchJson).getAsJsonObject() : null;
    }

    /***********************************************************************/
    /**** Update Token                                                  ****/
    /***********************************************************************/
    static String readUpdateToken() {
        // Reads under a different key name than AppStore's update token key; AppStore copies the
        // value across on first construction.
        return getPreferences().getString("PREF_UPDATE_TOKEN_v3" , null);
    }

    /***********************************************************************/
    /**** Friend Data                                                   ****/
    /***********************************************************************/
    static FriendsSnapshot readFriendData() {
        SharedPreferences prefs = getPreferences();
        com.google.gson.Gson gson = GsonFactory.createGson();
        String serializedFriendData = prefs.getString("PREF_FRIENDS_DATA" , null);
        // The TypeToken supplies a java.lang.reflect.Type for Gson's fromJson overload; a missing
        // entry returns null instead of being parsed.
        return serializedFriendData != null ?
                gson.<FriendsSnapshot>fromJson(serializedFriendData, new TypeToken<FriendsSnapshot>(){}.getType()) :
                null;
    }

    /***********************************************************************/
    /**** Has Selected Contact                                          ****/
    /***********************************************************************/
    static boolean hasSelectedContact() {
        // This and the other boolean readers below default to false when the flag is absent, so
        // AppStore records false for flags that were never set rather than leaving them unset.
        return getPreferences().getBoolean("PREF_HAS_SELECTED_A_CONTACT", false);
    }

    /***********************************************************************/
    /**** Add Contact to Group                                          ****/
    /***********************************************************************/
    static boolean hasAddedContactToGroup() {
        return getPreferences().getBoolean("PREF_HAS_ADDED_CONTACT_TO_GROUP", false);
    }

    /***********************************************************************/
    /**** App Version                                                   ****/
    /***********************************************************************/
    static int readAppVersion() {
        // Uses 0 as the fallback when no version was saved, and AppStore stores that 0 under
        // appVersionKey.
        return getPreferences().getInt("PREF_APP_VERSION", 0);
    }

    /***********************************************************************/
    /**** Facebook Onboarding                                           ****/
    /***********************************************************************/
    static boolean hasSeenFacebookOnboarding() {
        return getPreferences().getBoolean("PREF_HAS_SEEN_FACEBOOK_ONBOARDING", false);
    }

    /***********************************************************************/
    /**** Groups Onboarding                                             ****/
    /***********************************************************************/
    static boolean hasSeenGroupsOnboarding() {
        return getPreferences().getBoolean("PREF_HAS_SEEN_GROUPS_ONBOARDING", false);
    }
}
