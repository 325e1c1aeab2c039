package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.PhoneContact;

/**
 * Long-press callback for a phone contact. The returned value tells whether the press was
 * consumed.
 */
public interface PhoneContactLongClickHandler {
    /**
     * Called when a phone contact is long-clicked.
     * @return true if the click was consumed
     */
    boolean onPhoneContactLongClick(PhoneContact phoneContact);
}
