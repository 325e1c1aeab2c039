/*
 * Inflates the header row layout in create and caches its text view. bind writes the given string
 * into that view each time the row is reused.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;

/**
 * Header row for the group admin list; bind takes its text, such as "IN CHAT".
 */
public class AdminHeaderViewHolder extends RecyclerView.ViewHolder {

	private TextView headerText;

	/**
	 * attachToRoot is false, so the parent only supplies layout params and the RecyclerView adds
	 * the row itself.
	 */
	public static AdminHeaderViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_group_admin_header, parent, false);
		TextView headerText = (TextView) view.findViewById(R.id.text);
		return new AdminHeaderViewHolder(view, headerText);
	}

	private AdminHeaderViewHolder(View view, TextView headerText) {
		super(view);
		this.headerText = headerText;
	}

	public void bind(String header) {
		headerText.setText(header);
	}
}
