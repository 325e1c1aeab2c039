/*
 * Callbacks for a group row: select it, deselect it, or open its editor.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.Group;

public interface GroupSelectionListener {
    void onSelect(Group group);
    void onDeselect(Group group);
    void onEdit(Group group);
}
