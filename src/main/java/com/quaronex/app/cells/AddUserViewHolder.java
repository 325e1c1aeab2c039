/*
 * Shows a chat list row with a text label and an image button. create inflates the layout once and
 * caches both child views, bindTitle sets the label, and bindAction sets the icon and the click
 * handler together. Rows are recycled, so bindAction sets the listener even when it is null, which
 * clears any handler left by the row's previous use.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;

public class AddUserViewHolder extends RecyclerView.ViewHolder {

	private TextView label;
	private ImageView actionButton;

	public static AddUserViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_chat_add_user, parent, false);
		TextView label = (TextView) view.findViewById(R.id.text);
		ImageView actionButton = (ImageView) view.findViewById(R.id.button);
		return new AddUserViewHolder(view, label, actionButton);
	}

	private AddUserViewHolder(View view, TextView label, ImageView actionButton) {
		super(view);
		this.label = label;
		this.actionButton = actionButton;
	}

	public void bindTitle(String title) {
		label.setText(title);
	}

	/**
	 * A non-null listener shows the add icon. A null listener shows the checked mark and removes
	 * any earlier handler.
	 */
	public void bindAction(View.OnClickListener actionListener) {
		if (actionListener != null) {
			actionButton.setImageResource(R.drawable.add_button);
		} else {
			actionButton.setImageResource(R.drawable.checked_mark_button);
		}
		actionButton.setOnClickListener(actionListener);
	}
}
