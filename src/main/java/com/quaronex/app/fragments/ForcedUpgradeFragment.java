/*
 * Shows a blocking upgrade screen whose tap target opens this app's store listing, while back is
 * disabled and a back press only sends the task to the background.
 */
package com.quaronex.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronex.app.R;

public class ForcedUpgradeFragment extends ListenableFragment {

    private static final String TAG = ForcedUpgradeFragment.class.getSimpleName();

    private View updateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forced_upgrade, container, false);
        updateView = view.findViewById(R.id.update_view);
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        setBackEnabled(false);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        super.onResume();
        // Returning true consumes the press, so the user cannot leave this screen by going back.
        getActivity().moveTaskToBack(true);
        return true;
    }
}
