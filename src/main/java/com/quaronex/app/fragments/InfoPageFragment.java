package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.InfoMessage;
import com.quaronex.app.util.ServerSync;
import com.squareup.picasso.Picasso;

public class InfoPageFragment extends ListenerFragment {
    private static final String TAG = InfoPageFragment.class.getSimpleName();

    /**
     * This field is package-private so TeamButtonClickListener can read it, and it stays null
     * without arguments, although onViewCreated requires it to be non-null.
     */
    InfoMessage infoMessage;
    private ImageButton teamButton;
    private Button doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            infoMessage = args.getParcelable("BUNDLE_ARG_INFO_MESSAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image = (ImageView) view.findViewById(R.id.info_image);
        // fit() scales the image to the ImageView's bounds, and noPlaceholder leaves the view
        // empty until the image loads.
        Picasso.with(getActivity())
           .load(infoMessage.getImage())
           .noPlaceholder()
           .fit()
           .into(image);

        TextView message = (TextView) view.findViewById(R.id.info_message);
        message.setText(infoMessage.getMessage());

        teamButton = (ImageButton) view.findViewById(R.id.text_team_button);
        teamButton.setOnClickListener(new TeamButtonClickListener(this));

        doneButton = (Button) view.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new DoneButtonClickListener(this));

        // The id is reported after the views are set up, once each time the view is created.
        ServerSync.setShownInfoMessage(infoMessage.getId());
    }
}
