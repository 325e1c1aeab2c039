/*
 * Creates a text-only header row styled entirely in code, with no layout file. With p = dpToPx(8),
 * the vertical padding is p and the horizontal padding is 2p.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.util.DensityUtils;

/**
 * Bold title row that starts a section of a list.
 */
public class SectionHeaderCell extends TextView {

    public SectionHeaderCell(Context context) {
        super(context);
        int padding = DensityUtils.dpToPx(context, 8);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(getResources().getColor(R.color.text_gray));
        setBackgroundResource(R.color.section_header_background);
    }
}
