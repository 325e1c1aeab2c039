/*
 * Has only the XML-inflation constructor, so this row can come from a layout but cannot be built
 * from a Context alone.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain text row; list_cell_text gives it its look.
 */
public class TextCell extends TextView {

    public TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
