/*
 * Shows a one-screen introduction to groups as a borderless dialog. It fills three labels with
 * emoji and, when the button is tapped, records in AppStore that the introduction was seen and
 * then closes.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.prefs.AppStore;

public class GroupsOnboardingFragment extends BorderlessDialogFragment {
    public static final String TAG = GroupsOnboardingFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_groups_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids must exist in fragment_groups_onboarding, because the lookups are used without
        // null checks.
        Button dismiss = (Button) view.findViewById(R.id.button);
        TextView partyEmojiView = (TextView) view.findViewById(R.id.party_emoji);
        TextView dancerEmojiView = (TextView) view.findViewById(R.id.dancer_emoji);
        TextView dontWorryEmojiView = (TextView) view.findViewById(R.id.dont_worry_emoji);
        // Each label's emoji is written in code as a UTF-16 surrogate-pair escape.
        partyEmojiView.setText("\uD83C\uDF89");
        dancerEmojiView.setText("\uD83D\uDC6F");
        dontWorryEmojiView.setText("\uD83D\uDE05");

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seen flag is written before dismiss() is called, so it is saved whenever the
                // button is tapped.
                AppStore.getInstance(v.getContext()).put(AppStore.hasSeenGroupsOnboardingKey, true);
                dismiss();
            }
        });
    }
}
