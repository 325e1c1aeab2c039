package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.Group;

/**
 * Stores the joined group on the fragment and refreshes it; refreshViews does nothing until the
 * views exist.
 */
class GroupResponseListener implements Response.Listener<Group> {
    final JoiningGroupFragment fragment;

    GroupResponseListener(JoiningGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Group response) {
        setGroup(response);
    }

    public void setGroup(Group group) {
        fragment.group = group;
        fragment.refreshViews();
    }
}
