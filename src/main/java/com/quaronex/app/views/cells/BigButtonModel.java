/*
 * Mutable holder for a button label and its click listener, read by BigButtonCell.bindView; setter
 * changes reach the button only when the cell's setModel is called again.
 */
package com.quaronex.app.views.cells;

import android.view.View;

public class BigButtonModel {
    private String label;
    private View.OnClickListener clickListener;

    public BigButtonModel(String label, View.OnClickListener clickListener) {
        this.label = label;
        this.clickListener = clickListener;
    }

    public String getLabel() {
        return label;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
