/*
 * Builds SMS and share intents and runs the flow for texting the team. fetchTeamNumbersOfType
 * shows a spinner dialog, requests a list of phone numbers, and hands the result to
 * TeamNumbersSuccessListener or TeamNumbersErrorListener. Those listeners dismiss the dialog, join
 * the numbers with joinNumbers and start the intent from smsIntentWithBody. The intent's action,
 * data and extras depend on the Android version and on which app is the default for SMS.
 */
package com.quaronex.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;

import java.util.List;
import java.util.Observer;

public final class ShareHelper {
    private static final String TAG = ShareHelper.class.getName();

    /**
     * number may hold several recipients already joined by joinNumbers.
     */
    public static Intent smsIntentWithBody(Context context,
                                           String number,
                                           String body) {
        return buildSmsIntent(context, number, body, null);
    }

    /**
     * Opens the SMS app with only a body and no recipient.
     */
    public static Intent smsIntent(Context context,
                                   String body) {
        return buildSmsIntent(context, null, body, null);
    }

    private static Intent buildSmsIntent(Context context,
                                      String number,
                                      String body,
                                      final Observer callback) {
        Intent send;
        // From KitKat on, the default SMS package shapes the intent. For com.android.mms it is
        // ACTION_SEND with text/plain, the body in EXTRA_TEXT and the recipient in both the sms:
        // URI and the address extra. Any other app gets ACTION_SENDTO on an smsto: URI with
        // sms_body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null && defaultSmsPackage.equals("com.android.mms")) {
                send = new Intent(Intent.ACTION_SEND);
                if (number == null) {
                    send.setData(Uri.parse("sms:"));
                } else {
                    // Uri.encode keeps separators and spaces in a joined list from breaking the
                    // URI, while the address extra carries the raw string.
                    send.setData(Uri.parse("sms:" + Uri.encode(number)));
                    send.putExtra("address", number);
                }
                // setType alone would clear the data set above.
                send.setDataAndType(send.getData(), "text/plain");
                send.putExtra(Intent.EXTRA_TEXT, body);
                send.putExtra("exit_on_sent", true);
            } else {
                if (number == null) {
                    send = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                } else {
                    send = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
                }
                send.putExtra("sms_body", body);
            }

            // When no default package is reported, the intent stays unpinned and the system
            // resolves it by action and data.
            if (defaultSmsPackage != null) {
                send.setPackage(defaultSmsPackage);
            }
        } else {
            // Before KitKat it is ACTION_VIEW on a bare sms: URI, with recipient and body as
            // extras.
            send = new Intent(Intent.ACTION_VIEW);
            send.setData(Uri.parse("sms:"));
            if (number != null) {
                send.putExtra("address", number);
            }
            send.putExtra("sms_body", body);
            send.putExtra("exit_on_sent", true);
        }
        return send;
    }

    public static void fetchTeamNumbers(Activity activity, String message) {
        fetchTeamNumbersOfType(activity, message, RequestType.GENERAL);
    }

    /**
     * Shows an indeterminate spinner dialog right away, then queues the numbers request.
     * Dismissing the dialog is left to the listeners. type only picks the UserApi endpoint; both
     * endpoints share the same listeners and message text.
     */
    public static void fetchTeamNumbersOfType(Activity activity, String message, RequestType type) {
        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        progress.setPadding(35, 35, 35, 35);
        final Dialog progressDialog = new Dialog(activity);
        progressDialog.setContentView(progress);
        progressDialog.show();
        Response.Listener<List<String>> successListener = new TeamNumbersSuccessListener(activity, progressDialog, message);
        Response.ErrorListener errorListener = new TeamNumbersErrorListener(activity, progressDialog, message);
        Request<List<String>> request = null;
        switch (type) {
            case GENERAL:
                request = UserApi.constructGetTeamDTLNumbersRequest(successListener, errorListener);
                break;
            case DOWN_TYPE_REQUEST:
                request = UserApi.constructGetDownTypeNumbersRequest(successListener, errorListener);
                break;
            default:
                break;
        }
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Needs at least one number, since the trim would otherwise make the length negative. For
     * ["111","222"] with "; " the builder holds "111; 222; ", and cutting the 2-char separator
     * leaves "111; 222". The one manufacturer checked, matched without regard to case, gets ", "
     * instead.
     */
    static String joinNumbers(Iterable<String> numbers) {
        String separator;
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            separator = ", ";
        } else {
            separator = "; ";
        }
        StringBuilder builder = new StringBuilder();
        for (String number : numbers) {
            builder.append(number).append(separator);
        }
        builder.setLength(builder.length() - separator.length());
        return builder.toString();
    }

    /**
     * Shares the invite text through the system chooser, so any app that accepts plain text can
     * send it.
     */
    public static void shareInvite(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, inviteMessage(activity));
        activity.startActivity(Intent.createChooser(share, "Invite Friends!"));
    }

    /**
     * Message and URL come from the invite entries of ServerConstants and are joined by one space:
     * message "Join me" and url "u" give "Join me u".
     */
    public static String inviteMessage(Context context) {
        String inviteUrl = ServerConstants.getInviteMessage(context, "url");
        String inviteMessage = ServerConstants.getInviteMessage(context, "message");
        AppStore.getUser(context).getId().longValue();
        return inviteMessage + " " + inviteUrl;
    }
}
