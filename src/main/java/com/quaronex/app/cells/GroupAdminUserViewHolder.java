/*
 * Shows one member row in a group admin list: the name, an optional distance line or no-location
 * icon, and an action button. create inflates the row and caches its four child views. bind fills
 * in the name and location state. bindAction sets the button's label, background and handler from
 * a MemberAction. Location UI appears only for user entities other than the signed-in user, and
 * only when the showLocations server constant reads "true" in any letter case. Tapping the icon
 * either opens EnableLocationFragment or, when the other user has no coordinates, offers to ask
 * them to share.
 */
package com.quaronex.app.cells;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.common.collect.ImmutableList;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.fragments.EnableLocationFragment;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DateFormatter;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.LocationTracker;

public class GroupAdminUserViewHolder extends RecyclerView.ViewHolder {

	static final String TAG = GroupAdminUserViewHolder.class.getName();

	private TextView nameText;
	private TextView distanceText;
	private ImageView locationIcon;
	private Button actionButton;

	public static GroupAdminUserViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_group_admin_user, parent, false);
		TextView text = (TextView) view.findViewById(R.id.text);
		TextView distanceText = (TextView) view.findViewById(R.id.distance);
		ImageView locationIcon = (ImageView) view.findViewById(R.id.no_location_icon);
		Button actionButton = (Button) view.findViewById(R.id.button);
		return new GroupAdminUserViewHolder(view, text, distanceText, locationIcon, actionButton);
	}

	private GroupAdminUserViewHolder(View view, TextView text, TextView distanceText, ImageView locationIcon, Button actionButton) {
		super(view);
		this.nameText = text;
		this.distanceText = distanceText;
		this.locationIcon = locationIcon;
		this.actionButton = actionButton;
	}

	public void bind(final FragmentActivity activity, final Entity entity) {
		// Both location views are hidden first and are shown again only by a matching branch, so a
		// recycled row never keeps the previous entity's icon or distance.
		distanceText.setVisibility(View.GONE);
		locationIcon.setVisibility(View.GONE);
		// Comparing the entity id with the stored user's entity id keeps location UI off the
		// signed-in user's own row.
		if (entity.isUser() &&
				!entity.getId().equals(AppStore.getUser(activity).getEntityId()) &&
				"true".equals(ServerConstants.getConstant(activity, "showLocations", "false").toLowerCase())) {
			// The checks run in order: checkLocationEnabled returning false, then the signed-in
			// user's showLocation being 0, then the other entity having no coordinates. A distance
			// is shown only when all three checks pass. The first two cases open the same
			// enable-location dialog.
			if (!LocationTracker.getInstance(activity).checkLocationEnabled()) {
				locationIcon.setVisibility(View.VISIBLE);
				locationIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FragmentUtils.showDialogFragment(activity, new EnableLocationFragment());
					}
				});
			} else if (AppStore.getUser(activity).getShowLocation() == 0) {
				locationIcon.setVisibility(View.VISIBLE);
				locationIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FragmentUtils.showDialogFragment(activity, new EnableLocationFragment());
					}
				});
			} else if (entity.getCoordinates() == null) {
				// Here the missing location belongs to the other person, so a tap offers to notify
				// them instead of opening the local settings dialog.
				locationIcon.setVisibility(View.VISIBLE);
				locationIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String message =
								"\uD83D\uDE01 " + entity.getFirstName() + " haven't enabled location yet!\n" +
								"\n" +
								"\uD83D\uDE0A Ask " + entity.getFirstName() + " to share?";
						DialogUtils.showTwoButtonDialog(view.getContext(), null, message, "No", "Okay", new BooleanCallback() {
							@Override
							public void onResult(boolean isPositive) {
								// Only a positive result sends a request. The request names just
								// this entity's id.
								if (isPositive) {
									Request<String> request = UserApi.constructSendEntitiesEnableLocationNotificationsRequest(
											ImmutableList.of(entity.getId()),
											ApiHttpClient.SimpleLoggingListener, ApiHttpClient.SimpleLoggingErrorListener
									);
									// The request is queued under TAG, which groups it with this
									// class's other Volley requests.
									ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
								}
							}
						});
					}
				});
			} else {
				// getDistanceText can return null. In that case the distance line stays hidden
				// from the reset at the top of bind.
				String distanceString = LocationTracker.getInstance(activity).getDistanceText(entity.getCoordinates());
				if (distanceString != null) {
					distanceText.setVisibility(View.VISIBLE);
					// The text reads as the distance, a comma, then how long ago the coordinates
					// were updated.
					distanceText.setText(distanceString + ", " + DateFormatter.relativeTimeAgo(entity.getCoordinates().getTimeUpdated()));
				}
			}
		}

		// The name is set on every bind, whichever location branch ran.
		nameText.setText(entity.getName());
	}

	/**
	 * Every action first gets the pink background, because only ADDED_FRIEND switches to gray.
	 * Without this reset, a recycled row could keep the gray look under another label.
	 */
	public void bindAction(MemberAction memberAction, View.OnClickListener actionListener) {
		actionButton.setBackgroundResource(R.drawable.button_dtl_pink);
		switch (memberAction) {
			case ADD:
				actionButton.setText("Add");
				actionButton.setVisibility(View.VISIBLE);
				break;
			case LEAVE:
				actionButton.setText("Leave");
				actionButton.setVisibility(View.VISIBLE);
				break;
			case REMOVE:
				actionButton.setText("Remove");
				actionButton.setVisibility(View.VISIBLE);
				break;
			case ADD_FRIEND:
				actionButton.setText("Add Friend");
				actionButton.setVisibility(View.VISIBLE);
				break;
			case ADDED_FRIEND:
				actionButton.setText("Added");
				actionButton.setBackgroundResource(R.drawable.button_gray);
				actionButton.setVisibility(View.VISIBLE);
				break;
			// NONE hides the button, but the listener below is still attached.
			case NONE:
				actionButton.setVisibility(View.GONE);
				break;
		}
		// A null listener clears the handler from the row's previous bind.
		actionButton.setOnClickListener(actionListener);
	}
}
