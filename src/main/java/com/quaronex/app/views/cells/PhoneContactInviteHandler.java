package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.PhoneContact;

/**
 * Invite callback for PhoneContactCell. Returning true makes the cell show "Added".
 */
public interface PhoneContactInviteHandler {
    /**
     * Called when the invite button of a phone contact is clicked.
     * @return true if the contact was invited
     */
    boolean onInvite(PhoneContact phoneContact);
}
