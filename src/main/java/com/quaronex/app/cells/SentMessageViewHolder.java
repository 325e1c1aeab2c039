/*
 * Outgoing chat message row. create inflates the layout and caches the message text view, and bind
 * replaces that text each time the row is reused.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;

public class SentMessageViewHolder extends RecyclerView.ViewHolder {

	private TextView messageText;

	/**
	 * Unlike the received row, no avatar is looked up, so bind takes only the text.
	 */
	public static SentMessageViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_chat_message_sent, parent, false);
		TextView messageText = (TextView) view.findViewById(R.id.message_text);
		return new SentMessageViewHolder(view, messageText);
	}

	private SentMessageViewHolder(View view, TextView messageText) {
		super(view);
		this.messageText = messageText;
	}

	public void bind(String text) {
		messageText.setText(text);
	}
}
