/*
 * A list row carrying only a title, drawn by the history adapter as a header cell.
 */
package com.quaronex.app.adapters;

public class SectionHeader extends ListItem {

    // fields

    private String title;

    public SectionHeader(String title) {
        this.title = title;
    }

    // methods

    public String getTitle() {
        return title;
    }
}
