package com.quaronex.app.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.ServerSync;

/**
 * Asks the user to turn on location sharing. Skipping needs a confirmation.
 */
public class EnableLocationFragment extends BorderlessDialogFragment {

    public static final String TAG = EnableLocationFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enable_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button enableButton = (Button) view.findViewById(R.id.enable_button);
        final TextView skipButton = (TextView) view.findViewById(R.id.skip_button);
        final TextView pinEmoji = (TextView) view.findViewById(R.id.pin_emoji);
        final TextView partyEmoji = (TextView) view.findViewById(R.id.party_emoji);
        final TextView batteryEmoji = (TextView) view.findViewById(R.id.battery_emoji);

        skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pinEmoji.setText("\ud83d\udccd");
        partyEmoji.setText("\ud83c\udf89");
        batteryEmoji.setText("\ud83d\udd0b");

       skipButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               DialogUtils.showTwoButtonDialog(view.getContext(),
                       "You sure?",
                       "You can turn location off anytime in settings!",
                       "Cancel",
                       "Skip",
                       new BooleanCallback() {
                           @Override
                           public void onResult(boolean result) {
                               // Only a true result from the two-button dialog reaches dismiss(). The
                               // other choice leaves this screen open.
                               if (result) {
                                   dismiss();
                               }
                           }
                       });
           }
       });

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen opens only when location is off. It uses request code 106,
                // the same as DownTypeSelectorFragment's dialog.
                if (!LocationTracker.getInstance(getActivity()).checkLocationEnabled()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivityForResult(intent, 106);
                }
                // Show-location is set to 1 both on the server and in the stored user, whether or
                // not the user actually enables location in settings. The local copy is written so
                // it agrees without waiting for a sync.
                ServerSync.setShowLocation(view.getContext(), 1);
                final AuthedUser user = AppStore.getUser(view.getContext());
                user.setShowLocation(1);
                AppStore.setUser(view.getContext(), user);
                dismiss();
            }
        });
    }
}
