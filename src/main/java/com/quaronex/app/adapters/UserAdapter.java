/*
 * Binds a list of User items to UserCell rows.
 */
package com.quaronex.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quaronex.app.data.models.User;
import com.quaronex.app.views.cells.UserCell;

import java.util.List;

public class UserAdapter extends ArrayAdapter<User> {

	protected final String TAG = getClass().getSimpleName();

	public UserAdapter(Context context, int resource, List<User> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User item = getItem(position);

		UserCell userCell = (UserCell)convertView;
		// A recycled convertView is cast to UserCell and reused; a new cell is built only when
		// none is given, and setUser then rebinds either one.
		if(userCell == null) {
			userCell = new UserCell(parent.getContext());
		}

		userCell.setUser(item);

		return userCell;
	}
}
