/*
 * Adds nothing to DividerItemDecoration: its one constructor hands the context straight to the
 * parent, which does all the drawing.
 */
package com.quaronex.app.adapters.decoration;

import android.content.Context;

import com.quaronex.app.decoration.DividerItemDecoration;

/**
 * The default divider between list rows, under the name the group screens use.
 */
public class SeparatorDecoration extends DividerItemDecoration {

    public SeparatorDecoration(Context context) {
        super(context);
    }
}
