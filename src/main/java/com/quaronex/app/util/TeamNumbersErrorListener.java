/*
 * Fallback for a failed team-numbers request: it reports the error to Crashlytics, then texts the
 * numbers stored in ServerConstants instead of a server list.
 */
package com.quaronex.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.data.models.ServerConstants;

import java.util.List;

final class TeamNumbersErrorListener implements Response.ErrorListener {
    final Activity activity;
    final Dialog dialog;
    final String text;

    TeamNumbersErrorListener(Activity activity,
                                        Dialog dialog,
                                        String text) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logError(error);
        // The stored numbers stand in for the server list, so the SMS flow still opens after a
        // network failure.
        List<String> numbers = ServerConstants.getTeamDTLPhoneNumbers(activity);
        // The spinner is dismissed on every path, before the SMS attempt.
        dialog.dismiss();
        Intent send = ShareHelper.smsIntentWithBody(activity, ShareHelper.joinNumbers(numbers), text);
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(activity, "Text Team Acme", "Feel free to text us any questions at " + numbers.get(0) + " or email us at support@acme.example!");
        }
    }
}
