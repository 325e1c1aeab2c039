package com.quaronex.app.adapters;

public interface ContactSelectionListener {

    /**
     * Receives the bubble label with its trailing ", " separator removed.
     */
    public void onChipClick(String label);

}
