/*
 * Generic holder that keeps its item view under its concrete type, so getView returns it without a
 * cast.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TypedViewHolder<T extends View> extends RecyclerView.ViewHolder {

	private T view;

	public TypedViewHolder(T view) {
		super(view);
		this.view = view;
	}

	public T getView() {
		return view;
	}
}
