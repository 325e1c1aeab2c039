package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ToastHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class JoiningGroupFragment extends BorderlessDialogFragment {
    public static final String TAG = JoiningGroupFragment.class.getName();

    private static final String GROUP_ID_KEY = "group_id";

    private long groupId;
    /**
     * This field is package-private so GroupResponseListener can set it; it is null until the join
     * succeeds or is restored.
     */
    Group group;

    private ProgressBar progressBar;
    private TextView titleView;
    private TextView groupNameView;
    private CircleImageView pictureView;

    /**
     * The id goes into the arguments, and onCreate requires those arguments.
     */
    public static JoiningGroupFragment newInstance(long groupId) {
        JoiningGroupFragment fragment = new JoiningGroupFragment();

        Bundle args = new Bundle();
        args.putLong(GROUP_ID_KEY, groupId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getArguments().getLong(GROUP_ID_KEY);

        // This is the same key onSaveInstanceState writes.
        if (savedInstanceState != null && savedInstanceState.containsKey("group")) {
            group = (Group) savedInstanceState.getSerializable("group");
        }

        // Requests the join only when no group is known; if the request fails, group stays null
        // and a toast tells the user.
        if (group == null) {
            Request<Group> request =
               UserApi.constructJoinGroupRequest(groupId, new GroupResponseListener(this), new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       Logger.logError(error);
                       ToastHelper.show("Couldn't join the group, please try again!", Toast.LENGTH_SHORT);
                   }
               });
            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_joining_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        titleView = (TextView) view.findViewById(R.id.title);
        groupNameView = (TextView) view.findViewById(R.id.group_name);
        pictureView = (CircleImageView) view.findViewById(R.id.profile_picture);

        Button button = (Button) view.findViewById(R.id.button);
        TextView emoji = (TextView) view.findViewById(R.id.emoji);
        emoji.setText("\ud83d\ude0e\ud83d\udc6f\ud83c\udf89");

        button.setOnClickListener(new JoinButtonClickListener(this));
        // Views are rendered from the current state, since the join response may have arrived
        // before they existed.
        refreshViews();
    }

    /**
     * Nothing happens until onViewCreated has found the views, because GroupResponseListener can
     * call this earlier.
     */
    final void refreshViews() {
        if (groupNameView == null || titleView == null || pictureView == null) {
            return;
        }

        if (group == null) {
            titleView.setText("Joining group!");
            groupNameView.setVisibility(View.INVISIBLE);
            pictureView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("You joined the group!");
            groupNameView.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            groupNameView.setText(group.getName());
            Picasso.with(pictureView.getContext()).load(group.getPictureUrl()).fit().into(pictureView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The group is saved only when known; without the key, onCreate sends the join request
        // again.
        if (group != null) {
            outState.putSerializable("group", group);
        }
    }
}
