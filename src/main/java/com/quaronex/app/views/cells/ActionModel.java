/*
 * Holds the data for one ActionCell row. Every field is fixed at construction except the subtitle,
 * which setBadge can replace. The shorter constructors chain down to the five-argument one and
 * fill the absent parts with null, which the cell reads as hide or do nothing.
 */
package com.quaronex.app.views.cells;

import android.view.View;

public class ActionModel {
    private final String title;
    private String subtitle;
    private final Integer leftIconRes;
    private final Integer rightIconRes;
    private final View.OnClickListener clickListener;

    public ActionModel(String title) {
        this(title, null);
    }

    public ActionModel(String title, View.OnClickListener clickListener) {
        this(title, null, null, clickListener);
    }

    /**
     * Icons are drawable resource ids boxed as Integer, so that null can mean no icon.
     */
    public ActionModel(String title, Integer leftIconRes, Integer rightIconRes, View.OnClickListener clickListener) {
        this(title, null, leftIconRes, rightIconRes, clickListener);
    }

    public ActionModel(String title, String subtitle, Integer leftIconRes, Integer rightIconRes, View.OnClickListener clickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.leftIconRes = leftIconRes;
        this.rightIconRes = rightIconRes;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Writes the same field that getSubtitle returns. The change appears only when the cell's
     * setModel is called again, since the cell reads the model nowhere else.
     */
    public void setBadge(String subtitle) {
        this.subtitle = subtitle;
    }

    public Integer getLeftIconRes() {
        return leftIconRes;
    }

    public Integer getRightIconRes() {
        return rightIconRes;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
