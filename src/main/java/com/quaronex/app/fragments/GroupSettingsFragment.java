/*
 * Shows and changes the signed-in user's notification setting for one group. The group travels
 * serialized in the arguments that newInstance writes and onCreate reads back, so the fragment
 * must be created through newInstance. onViewCreated first marks the radio button that matches the
 * user's member entry, and only then attaches the change listener. The listener maps the checked
 * button id back to a setting number and sends it to the server. The group the server returns
 * replaces the field and is saved to the cache.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.GroupMember;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FriendsCacheManager;

/**
 * The user's notification setting for one group: off, friends only or on. A pick is sent to the
 * server, and the group it returns is saved to the friends cache, which posts it to GroupFragment.
 */
public class GroupSettingsFragment extends ListenerFragment {
    public static final String TAG = GroupSettingsFragment.class.getName();

    /**
     * Indexed by GroupMember.NOTIFICATION_SETTING_OFF (1) to NOTIFICATION_SETTING_ON (3).
     */
    private static final int[] SETTING_BUTTONS =
            {0, R.id.notification_off, R.id.notification_friends_only, R.id.notification_on};

    /**
     * Replaced by the server's answer after each successful change, so later reads see the updated
     * member settings.
     */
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
        // Reads the value stored under the same "group" key that newInstance wrote, which is why
        // creating the fragment any other way leaves nothing to read here.
        group = (Group) getArguments().getSerializable("group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageButton) view.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBackPressed();
            }
        });

        RadioGroup settingGroup = (RadioGroup) view.findViewById(R.id.notification_setting);
        // Scans every member looking for the signed-in user. Members without a user account are
        // skipped. A stored setting outside the range 1 to 3 leaves no button checked, so the
        // array is never indexed with it.
        for (GroupMember member : group.getMemberList()) {
            if (member.getUser() != null && member.getUser().getId().equals(AppStore.getUser(getContext()).getId())
                    && member.getNotificationSetting() >= GroupMember.NOTIFICATION_SETTING_OFF
                    && member.getNotificationSetting() <= GroupMember.NOTIFICATION_SETTING_ON) {
                // Checked before the change listener is attached below, so showing the current
                // setting sends no request.
                settingGroup.check(SETTING_BUTTONS[member.getNotificationSetting()]);
            }
        }
        settingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, int checkedId) {
                // SETTING_BUTTONS holds a placeholder 0 in slot 0, so the loop starts at 1 and
                // steps up until the array holds the checked id. For example, checking
                // notification_friends_only stops the loop at 2.
                int setting = GroupMember.NOTIFICATION_SETTING_OFF;
                while (SETTING_BUTTONS[setting] != checkedId) {
                    setting++;
                }
                Request<Group> request = UserApi.constructSetGroupNotificationSettingRequest(group.getId(), setting,
                        new Response.Listener<Group>() {
                            @Override
                            public void onResponse(Group updated) {
                                // Keeping the field current means the next change is sent with the
                                // returned group's id and members.
                                group = updated;
                                // Uses the RadioGroup's context because that view is at hand
                                // inside the callback.
                                FriendsCacheManager.saveGroup(radioGroup.getContext(), updated);
                            }
                        },
                        ApiHttpClient.SimpleLoggingErrorListener);
                // Tagged with this class's full name, as every request from this screen is.
                ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
            }
        });
    }
}
