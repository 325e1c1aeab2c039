/*
 * Wraps one down, plus an active flag, as a list row; only the down can be read back.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.data.models.HydratedDown;

public class DownItem extends ListItem {

    private HydratedDown down;
    private boolean active;

    public DownItem(HydratedDown down, boolean active) {
        this.down = down;
        this.active = active;
    }

    public HydratedDown getDown() {
        return down;
    }

}
