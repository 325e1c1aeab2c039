package com.quaronex.app.adapters;

import com.quaronex.app.views.cells.PhoneContactInviteHandler;
import com.quaronex.app.views.cells.PhoneContactLongClickHandler;

/**
 * Combines the phone-contact long-click and invite handlers into one callback type.
 */
public interface SettingsCellCallbacks extends PhoneContactLongClickHandler, PhoneContactInviteHandler {

}
