/*
 * Value object for a list row with three text fields, a highlight flag and two optional click
 * listeners. Equality and hashing use only the texts and the flag, so two items that differ only
 * in their listeners compare equal.
 */
package com.quaronex.app.views.cells;

import android.view.View;

public class CellItem {
    private String title;
    private String subtitle;
    private String detail;
    private boolean highlighted;
    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;

    /**
     * Short form: not highlighted and both listeners null.
     */
    public CellItem(String title, String subtitle, String detail) {
        this(title, subtitle, detail, false, null, null);
    }

    public CellItem(String title, String subtitle, String detail, boolean highlighted, View.OnClickListener primaryClickListener, View.OnClickListener secondaryClickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.highlighted = highlighted;
        this.primaryClickListener = primaryClickListener;
        this.secondaryClickListener = secondaryClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public View.OnClickListener getPrimaryClickListener() {
        return primaryClickListener;
    }

    public View.OnClickListener getSecondaryClickListener() {
        return secondaryClickListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CellItem item = (CellItem) o;

        // Each text field matches when both are null or both are equal strings; the listeners are
        // not compared.
        return isHighlighted() == item.isHighlighted() &&
                !(getTitle() != null ? !getTitle().equals(item.getTitle()) : item.getTitle() != null) &&
                !(getSubtitle() != null ? !getSubtitle().equals(item.getSubtitle()) : item.getSubtitle() != null) &&
                !(getDetail() != null ? !getDetail().equals(item.getDetail()) : item.getDetail() != null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual multiply-by-31 chain, keeping
        // equal items at equal hashes; for example all texts null and highlighted true give
        // ((0*31+0)*31+0)*31+1 = 1.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
        result = 31 * result + (getDetail() != null ? getDetail().hashCode() : 0);
        result = 31 * result + (isHighlighted() ? 1 : 0);
        return result;
    }
}
