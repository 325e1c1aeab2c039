/*
 * Row holding a single name. create inflates the layout and caches its name view, and bind
 * replaces the text on each reuse.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;

public class SenderNameViewHolder extends RecyclerView.ViewHolder {

	private TextView nameText;

	/**
	 * attachToRoot is false, so the RecyclerView adds the row while the parent still supplies
	 * layout params.
	 */
	public static SenderNameViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_chat_message_sender, parent, false);
		TextView nameText = (TextView) view.findViewById(R.id.name);
		return new SenderNameViewHolder(view, nameText);
	}

	private SenderNameViewHolder(View view, TextView nameText) {
		super(view);
		this.nameText = nameText;
	}

	public void bind(String name) {
		nameText.setText(name);
	}
}
