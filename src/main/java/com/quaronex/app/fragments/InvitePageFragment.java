package com.quaronex.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.util.Logger;

public class InvitePageFragment extends ListenerFragment {
    private static final String TAG = InvitePageFragment.class.getSimpleName();

    private ImageButton backButton;
    private TextView titleView;
    private TextView pointsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_page, container, false);
        Logger.info(TAG, "View created.");

        backButton = (ImageButton) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackButtonClickListener(this));

        titleView = (TextView) view.findViewById(R.id.titleLabel);
        pointsView = (TextView) view.findViewById(R.id.pointsLabel);

        String title = ServerConstants.getConstant(getContext(), "invitePageTitleText");
        String points = ServerConstants.getConstant(getContext(), "invitePagePointsDisplayText");
        // If either constant is null, neither label's text is changed.
        if (title != null && points != null) {
            titleView.setText(title);
            pointsView.setText(points);
        } else {
            pointsView.setVisibility(View.GONE);
        }

        InviteFragment.show(view, this, 1, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
