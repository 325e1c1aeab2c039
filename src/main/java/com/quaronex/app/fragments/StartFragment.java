package com.quaronex.app.fragments;

import android.os.Bundle;
import android.support.v7.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.util.FragmentUtils;

/**
 * First screen; its button leads to the walkthrough.
 */
public class StartFragment extends ListenerFragment {
    public static final String TAG = StartFragment.class.getSimpleName();

    private TextView startButton;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        view.getContext();
        m();

        startButton = (TextView) view.findViewById(R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m() is checked for null before the cast, because a click can arrive later than
                // view setup.
                if (m() != null) {
                    FragmentUtils.replaceFragment((l) m(), new WalkthroughFragment(), true);
                }
            }
        });
    }
}
