package com.quaronex.app.fragments;

import com.android.volley.Response;
import com.quaronex.app.data.models.PhoneContact;

import java.util.List;

class ContactsResponseListener implements Response.Listener<List<PhoneContact>> {
    final InviteContactsFragment fragment;

    ContactsResponseListener(InviteContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<PhoneContact> response) {
        setContacts(response);
    }

    /**
     * The list is assigned before updateUi so the refresh reads the new contacts, and a null
     * response is stored as is.
     */
    public void setContacts(List<PhoneContact> contacts) {
        fragment.contacts = contacts;
        fragment.updateUi();
    }
}
