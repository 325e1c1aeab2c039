package com.quaronex.app.adapters;

/**
 * Header row of HistoryAdapter; its title becomes the cell's text.
 */
public class SectionHeader extends ListItem {

    // fields

    private String title;

    // methods

    public String getTitle() {
        return title;
    }
}
