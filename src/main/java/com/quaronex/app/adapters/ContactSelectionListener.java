package com.quaronex.app.adapters;

public interface ContactSelectionListener {

    /**
     * Receives the tapped bubble's user id, phone number or group id.
     */
    public void onChipClick(String key);

}
