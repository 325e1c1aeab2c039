/*
 * Single listener type joining the phone-contact long-click and invite handler interfaces, adding
 * no methods.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.PhoneContactInviteHandler;
import com.quaronex.app.views.cells.PhoneContactLongClickHandler;

public interface ContactsListener extends PhoneContactLongClickHandler, PhoneContactInviteHandler {

}
