/*
 * Chat row for system text. create inflates the layout and caches its body view, and bind sets the
 * string on every reuse.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;

public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

	private TextView bodyText;

	/**
	 * attachToRoot is false, so the RecyclerView attaches the row while the parent still supplies
	 * layout params.
	 */
	public static SystemMessageViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_chat_system_message, parent, false);
		TextView bodyText = (TextView) view.findViewById(R.id.text);
		return new SystemMessageViewHolder(view, bodyText);
	}

	private SystemMessageViewHolder(View view, TextView bodyText) {
		super(view);
		this.bodyText = bodyText;
	}

	public void bind(String body) {
		bodyText.setText(body);
	}
}
