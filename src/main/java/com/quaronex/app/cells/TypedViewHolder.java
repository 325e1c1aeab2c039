package com.quaronex.app.cells;

import android.support.v7.widget.dy;
import android.view.View;

/**
 * Keeps the root view with its concrete type T, so callers need no cast.
 */
public class TypedViewHolder<T extends View> extends dy {

	private T view;

	public TypedViewHolder(T view) {
		super(view);
		this.view = view;
	}

	public T getView() {
		return view;
	}
}
