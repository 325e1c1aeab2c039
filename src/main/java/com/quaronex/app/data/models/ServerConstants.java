/*
 * Server-supplied configuration that Gson parses from JSON and that callers read through static
 * accessors. Each accessor loads the stored instance with AppStore.getServerConstants(context) and
 * falls back when that returns null or a field is absent. Some accessors fall back to a built-in
 * default, some to the caller's default and others to null. Callers need a Context, and they must
 * handle null from the list and map getters.
 */
package com.quaronex.app.data.models;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.prefs.AppStore;

import java.util.List;
import java.util.Map;

public class ServerConstants {

    @SerializedName("teamDTLPhoneNumbers")
    private List<String> teamDTLPhoneNumbers;

    @SerializedName("congratulationsMessages")
    private Map<String, List<String>> congratulationsMessages;

    @SerializedName("constants")
    private Map<String, String> constants;

    @SerializedName("inviteMessage")
    private Map<String, String> inviteMessage;

    @SerializedName("missedDownResponses")
    private List<String> missedDownResponses;

    @SerializedName("downLength")
    private int downLength;

    @SerializedName("downTypeSections")
    private List<DownTypeSection> downTypeSections;

    @SerializedName("defaultDownTypes")
    private Map<Integer, Map<Integer, Integer>> defaultDownTypes;

    @SerializedName("faqAndroid")
    private Map<String, FaqSection> faq;

    /**
     * Uses the server list only when it is present and non-empty; otherwise it returns a new list
     * of three built-in numbers, so the result is never null or empty.
     */
    public static List<String> getTeamDTLPhoneNumbers(Context context) {
        ServerConstants sc = AppStore.getServerConstants(context);
        if (sc != null && sc.teamDTLPhoneNumbers != null && !sc.teamDTLPhoneNumbers.isEmpty()) {
            return sc.teamDTLPhoneNumbers;
        } else {
            return Lists.newArrayList(new String[]{"+12025550101", "+12025550102", "+12025550103"});
        }
    }

    public static Map<String, List<String>> getCongratulationsMessages(Context context) {
        ServerConstants sc = AppStore.getServerConstants(context);
        // Returns null both when nothing is stored and when the stored JSON had no
        // congratulationsMessages map.
        return sc != null ? sc.congratulationsMessages : null;
    }

    public static int getDownLength(Context context) {
        ServerConstants sc = AppStore.getServerConstants(context);
        // 1800 applies only when nothing is stored. A stored object whose JSON omitted downLength
        // gives 0 instead, because the primitive field keeps its default.
        return sc != null ? sc.downLength : 1800;
    }


    public static String getConstant(Context context, String type) {
        // Same as the three-argument form with a null default.
        return getConstant(context, type, null);
    }

    /**
     * A key that is missing, or that maps to null, gives defaultMsg. For example, getConstant(ctx,
     * "x", "hi") returns "hi" when constants has no "x".
     */
    public static String getConstant(Context context, String type, String defaultMsg) {
        ServerConstants sc = AppStore.getServerConstants(context);
        if (sc != null && sc.constants != null) {
            String msg = sc.constants.get(type);
            if (msg != null) {
                return msg;
            }
        }
        return defaultMsg;
    }

    public static String getInviteMessage(Context context, String type) {
        return getInviteMessage(context, type, null);
    }

    /**
     * Follows the same lookup and fallback rule as getConstant, applied to the inviteMessage map.
     */
    public static String getInviteMessage(Context context, String type, String defaultMsg) {
        ServerConstants sc = AppStore.getServerConstants(context);
        if (sc != null && sc.inviteMessage != null) {
            String msg = sc.inviteMessage.get(type);
            if (msg != null) {
                return msg;
            }
        }
        return defaultMsg;
    }

    public static List<String> getMissedResponses(Context context) {
        ServerConstants sc = AppStore.getServerConstants(context);
        return sc != null ? sc.missedDownResponses : null;
    }

    /**
     * The containsKey check still lets a key that maps to null return null, the same result as
     * having no data.
     */
    public static FaqSection getFaq(Context context, String section) {
        ServerConstants sc = AppStore.getServerConstants(context);
        if (sc != null && sc.faq != null && sc.faq.containsKey(section)) {
            return sc.faq.get(section);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ServerConstants{" +
                ", congratulationsMessages=" + congratulationsMessages +
                ", defaultDownTypes=" + defaultDownTypes +
                ", inviteMessage=" + inviteMessage +
                '}';
    }
}
