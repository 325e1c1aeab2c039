/*
 * Listener that ChatMapCell notifies. Neither method takes arguments, so the receiver must keep
 * any state it needs.
 */
package com.quaronex.app.views.cells;

/**
 * Taps in ChatMapCell: its help button, and the Enable Location button shown while the device
 * location is off.
 */
public interface ChatMapCallbacks {
    void onHelpClicked();

    void onEnableLocationClicked();
}
