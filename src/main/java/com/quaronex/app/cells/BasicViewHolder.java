/*
 * Plain holder that wraps an already built view, with no cached children and no bind logic.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BasicViewHolder extends RecyclerView.ViewHolder {

	public BasicViewHolder(View view) {
		super(view);
	}
}
