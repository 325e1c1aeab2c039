/*
 * Extends the title-only row with a layout that also has a subtitle view. That view is looked up
 * only after the parent constructor has inflated the layout.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaronex.app.R;

/**
 * Settings row with a title and a subtitle below it; a null subtitle hides that line.
 */
public class SettingTitleSubtitleCell extends SettingTitleCell {
    private TextView subtitleView;

    public SettingTitleSubtitleCell(Context context) {
        super(context, R.layout.list_cell_setting_title_subtitle);
        subtitleView = (TextView) findViewById(R.id.subtitle);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // Visibility is set on every call, so a reused row that once had a subtitle hides it when
        // given null.
        subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }
}
