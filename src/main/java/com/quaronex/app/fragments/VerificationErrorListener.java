package com.quaronex.app.fragments;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.api.ServerError;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ToastHelper;

class VerificationErrorListener implements Response.ErrorListener {
    final ListenerFragment fragment;
    final Activity activity;

    VerificationErrorListener(ListenerFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logError(error);
        // A ServerError gets no toast here, so it reaches only the log.
        if (!(error instanceof ServerError)) {
            ToastHelper.show(activity, "Oh no! Your network might be down, please try again!", Toast.LENGTH_SHORT);
        }
    }

}
