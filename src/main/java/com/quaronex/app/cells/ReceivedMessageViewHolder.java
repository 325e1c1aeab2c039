/*
 * Incoming chat message row. create inflates the layout and caches the text view and circular
 * avatar. bind sets the message and loads the avatar image with Picasso.
 */
package com.quaronex.app.cells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronex.app.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReceivedMessageViewHolder extends RecyclerView.ViewHolder {

	private TextView messageText;
	private CircleImageView avatar;

	public static ReceivedMessageViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_chat_message_received, parent, false);
		TextView messageText = (TextView) view.findViewById(R.id.message_text);
		CircleImageView avatar = (CircleImageView) view.findViewById(R.id.profile_picture);
		return new ReceivedMessageViewHolder(view, messageText, avatar);
	}

	private ReceivedMessageViewHolder(View view, TextView messageText, CircleImageView avatar) {
		super(view);
		this.messageText = messageText;
		this.avatar = avatar;
	}

	public void bind(String text, String imageUrl) {
		messageText.setText(text);
		// Visibility is set in both branches because the holder is reused. A null URL makes the
		// avatar INVISIBLE rather than GONE, so its space stays and this bubble lines up with rows
		// that show a picture.
		if (imageUrl != null) {
			avatar.setVisibility(View.VISIBLE);
			Picasso.with(avatar.getContext())
					.load(imageUrl)
					.noFade()
					.into(avatar);
		} else {
			avatar.setVisibility(View.INVISIBLE);
		}
	}
}
