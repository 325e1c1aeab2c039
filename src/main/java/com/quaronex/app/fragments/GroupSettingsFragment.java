package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.util.FriendsCacheManager;

/**
 * Renames a group. The group the server returns is saved to the friends cache, which posts it to
 * the open group screen, and this screen closes.
 */
public class GroupSettingsFragment extends ListenerFragment {
    public static final String TAG = GroupSettingsFragment.class.getName();

    private Group group;

    public static GroupSettingsFragment newInstance(Group group) {
        GroupSettingsFragment fragment = new GroupSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("group", group);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getArguments().getSerializable("group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText nameInput = (EditText) view.findViewById(R.id.group_name);
        nameInput.setText(group.getName());
        ((ImageButton) view.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBackPressed();
            }
        });
        ((Button) view.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Request<Group> request = UserApi.constructSetGroupNameRequest(group.getId(),
                        nameInput.getText().toString().trim(),
                        new Response.Listener<Group>() {
                            @Override
                            public void onResponse(Group renamed) {
                                FriendsCacheManager.saveGroup(v.getContext(), renamed);
                                dispatchBackPressed();
                            }
                        },
                        ApiHttpClient.SimpleLoggingErrorListener);
                ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
            }
        });
    }
}
