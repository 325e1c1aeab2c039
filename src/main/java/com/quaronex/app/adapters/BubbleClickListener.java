/*
 * The key passed here uses the same forms that ContactAdapter.deselect parses.
 */
package com.quaronex.app.adapters;

public interface BubbleClickListener {

    /**
     * Receives the tapped bubble's key: "user:" and the user id, "contact:" and the phone
     * number, or "group:" and the group id.
     */
    public void onChipClick(String key);

}
