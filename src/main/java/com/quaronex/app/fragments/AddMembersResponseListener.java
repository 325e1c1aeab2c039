/*
 * Handles a successful add-members request: the returned group is written to the friends cache
 * through the owning fragment's context, and then a back press is dispatched on that fragment.
 */
package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.util.FriendsCacheManager;

class AddMembersResponseListener implements Response.Listener<Group> {
    final SaveMembersClickListener clickListener;

    AddMembersResponseListener(SaveMembersClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(Group group) {
        onGroupSaved(group);
    }

    public void onGroupSaved(Group group) {
        FriendsCacheManager.saveGroup(clickListener.fragment.getContext(), group);
        clickListener.fragment.dispatchBackPressed();
    }
}
