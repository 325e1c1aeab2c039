/*
 * Implemented by whatever handles GroupCell's add-all tap. It receives the whole group.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.Group;

/**
 * Return true when all members were added. GroupCell then hides its button.
 */
public interface AddAllHandler {
    boolean onAddAll(Group group);
}
