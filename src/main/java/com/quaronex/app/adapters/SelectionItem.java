package com.quaronex.app.adapters;

/**
 * id is the BubbleAdapter per-key stable id; label is the displayed text.
 */
public class SelectionItem {

    private long id;
    private String label;

    public SelectionItem(long id, String label) {
        this.id = id;
        this.label = label;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

}
