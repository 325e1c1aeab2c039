/*
 * Callbacks for the six share buttons of GroupShareCell; each receives the group last set on the
 * cell, which may be null.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.Group;

public interface GroupShareActionHandler {

    void onTextShare(Group group);

    void onFacebookShare(Group group);

    void onTwitterShare(Group group);

    void onMessengerShare(Group group);

    void onCopyLinkShare(Group group);

    void onMoreShare(Group group);
}
