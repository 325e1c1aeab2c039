/*
 * Two callbacks a selector row sends on a tap, each carrying the contact it was last given.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.PhoneContact;

/**
 * Selection callbacks from PhoneContactSelectorCell. Which one fires depends on the row's current
 * state.
 */
public interface PhoneContactSelectionListener {
    void onSelect(PhoneContact contact);
    void onDeselect(PhoneContact contact);
}
