/*
 * Provides a settings row whose title is set through setTitle. Subclasses pass their own layout to
 * the protected constructor, and that layout must contain a TextView with the id title.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronex.app.R;

/**
 * Settings row that shows only a title.
 */
public class SettingTitleCell extends FrameLayout {
    protected TextView titleView;

    public SettingTitleCell(Context context) {
        this(context, R.layout.list_cell_setting_title);
    }

    protected SettingTitleCell(Context context, int layout) {
        super(context);
        inflate(getContext(), layout, this);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
