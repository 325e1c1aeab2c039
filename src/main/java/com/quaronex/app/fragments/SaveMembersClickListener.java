/*
 * Saves the members chosen in GroupAddMembersFragment. It builds an add-members API request from
 * the adapter's selected users and contacts and the group id, then queues it.
 */
package com.quaronex.app.fragments;

import android.view.View;

import com.android.volley.Request;
import com.google.common.collect.Lists;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;

import java.util.ArrayList;

class SaveMembersClickListener implements View.OnClickListener {
    final GroupAddMembersFragment fragment;

    SaveMembersClickListener(GroupAddMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Snapshots the selections into new ArrayLists as they are at the moment of the click.
        ArrayList selectedFriends = Lists.newArrayList(fragment.membersAdapter.getSelectedUsers());
        ArrayList selectedContacts = Lists.newArrayList(fragment.membersAdapter.getSelectedContacts());

        Request<Group> apiRequest = UserApi.constructAddGroupMembersRequest(fragment.group.getId(), selectedFriends, selectedContacts,
                new AddMembersResponseListener(this), ApiHttpClient.SimpleLoggingErrorListener);
        // Queued under the fragment's tag. Success goes to AddMembersResponseListener, which
        // caches the group and dispatches back. A failure goes only to the error listener, so the
        // screen stays open.
        ApiHttpClient.getInstance().addToRequestQueue(apiRequest, GroupAddMembersFragment.TAG);
    }
}
