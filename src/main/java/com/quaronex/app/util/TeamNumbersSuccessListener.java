/*
 * Success path of the team-numbers request: it opens the SMS app addressed to all returned
 * numbers, with the text given to fetchTeamNumbersOfType as the body.
 */
package com.quaronex.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.android.volley.Response;
import com.quaronex.app.data.models.ServerConstants;

import java.util.List;

final class TeamNumbersSuccessListener implements Response.Listener<List<String>> {
    final Activity activity;
    final Dialog dialog;
    final String text;

    TeamNumbersSuccessListener(Activity activity,
                                          Dialog dialog,
                                          String text) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onResponse(List<String> numbers) {
        handleNumbers(numbers);
    }

    public void handleNumbers(List<String> numbers) {
        // An empty server list is swapped for the numbers in ServerConstants, so joinNumbers never
        // receives the empty server list itself.
        if (numbers.isEmpty()) {
            numbers = ServerConstants.getTeamDTLPhoneNumbers(activity);
        }
        // The spinner is dismissed before the SMS attempt, whether or not an SMS app is found.
        dialog.dismiss();
        Intent send = ShareHelper.smsIntentWithBody(activity, ShareHelper.joinNumbers(numbers), text);
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showMessageDialog(activity, "Text Team Acme", "Feel free to text us any questions at " + numbers.get(0) + " or email us at support@acme.example!");
        }
    }
}
