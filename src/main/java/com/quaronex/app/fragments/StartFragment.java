/*
 * Shows the start screen, whose single button replaces it with the walkthrough. The button is
 * looked up and wired once the view has been created.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.util.FragmentUtils;

public class StartFragment extends ListenerFragment {
    public static final String TAG = StartFragment.class.getSimpleName();

    private TextView startButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startButton = (TextView) view.findViewById(R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is checked for null, because a click can arrive later than
                // view setup.
                if (getActivity() != null) {
                    // The walkthrough replaces this screen through FragmentUtils, with the same
                    // true flag that every screen change in these fragments passes.
                    FragmentUtils.replaceFragment(getActivity(), new WalkthroughFragment(), true);
                }
            }
        });
    }
}
