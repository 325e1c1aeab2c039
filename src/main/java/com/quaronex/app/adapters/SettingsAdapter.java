/*
 * Builds the rows of the settings list, one row per ITEM_ constant, where each constant's value is
 * both its list position and its row id. getView passes a position to a create method that builds
 * a fresh cell from the stored user in AppStore and from server constants. Rows switched off by a
 * server constant stay in the list but are shrunk and hidden, so the count and the positions never
 * change. Switch rows send their new value to the server through ServerSync, then save it into the
 * stored user, and the nearby-friends switch may also notify the SettingsListener.
 */
package com.quaronex.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import com.google.common.collect.ImmutableMap;
import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FaqSection;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.fragments.LocationWalkthroughFragment;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.views.cells.SettingTitleCell;
import com.quaronex.app.views.cells.SettingTitleSubtitleCell;
import com.quaronex.app.views.cells.SwitchCell;

import java.util.Map;

public class SettingsAdapter extends BaseAdapter implements ListAdapter {

	private static final String TAG = SettingsAdapter.class.getSimpleName();

	/**
	 * Must be declared before the ITEM_ constants. Each constant takes the next value in
	 * declaration order, so ITEM_WEB_VIEW is 0 and ITEM_STORY is 12.
	 */
	private static int itemCounter = 0;

	public static final int ITEM_WEB_VIEW = itemCounter++;
	public static final int ITEM_TALK_TO_TEAM = itemCounter++;
	public static final int ITEM_NAME = itemCounter++;
	public static final int ITEM_USERNAME = itemCounter++;
	public static final int ITEM_SCHOOL = itemCounter++;
	public static final int ITEM_PROFILE_PICTURE = itemCounter++;
	public static final int ITEM_NOTIFICATION_SOUNDS = itemCounter++;
	public static final int ITEM_INVITE_CONTACTS = itemCounter++;
	public static final int ITEM_SHOW_LOCATION = itemCounter++;
	public static final int ITEM_NEARBY_FRIENDS = itemCounter++;
	public static final int ITEM_HELP = itemCounter++;
	public static final int ITEM_REFERRAL_CODE = itemCounter++;
	public static final int ITEM_STORY = itemCounter++;


	/**
	 * Read after every ITEM_ initializer has run, so it equals the number of rows, 13, which
	 * getCount returns.
	 */
	private static final int ITEM_COUNT = itemCounter;

	/**
	 * Maps every row id to its title. ITEM_WEB_VIEW has an empty title because its title comes from
	 * a server constant instead.
	 */
	public static final Map<Integer, String> itemTitles = ImmutableMap.<Integer, String> builder()
			.put(ITEM_NAME, "My Name")
			.put(ITEM_USERNAME, "My Username")
			.put(ITEM_SCHOOL, "My School")
			.put(ITEM_PROFILE_PICTURE, "My Profile Picture")
			.put(ITEM_WEB_VIEW, "")
			.put(ITEM_STORY, "The Nimbus Story")
			.put(ITEM_NOTIFICATION_SOUNDS, "Notification Sounds")
			.put(ITEM_NEARBY_FRIENDS, "Notify Nearby Friends Only")
			.put(ITEM_INVITE_CONTACTS, "Invite Contacts")
			.put(ITEM_HELP, "Help")
			.put(ITEM_TALK_TO_TEAM, "Talk To Team Nimbus")
			.put(ITEM_REFERRAL_CODE, "Referral Code")
			.put(ITEM_SHOW_LOCATION, "Show Location")
			.build();

	/**
	 * Used for AppStore reads and writes, ServerSync calls and the fragment change from the
	 * location help button.
	 */
	android.support.v4.app.FragmentActivity activity;
	private LayoutInflater inflater;
	/**
	 * Optional; it may stay null, and only the nearby-friends switch calls it.
	 */
	private SettingsListener listener;

	public SettingsAdapter(android.support.v4.app.FragmentActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(SettingsListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; callers identify a row by its position, which getItemId
		// returns unchanged as the ITEM_ value.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never reused: every call creates a new cell, so each bind reads the
		// current user and server constants, and reordering the ITEM_ constants reorders the rows.
		if (position == ITEM_NAME)
			return createNameCell(parent);
		else if (position == ITEM_USERNAME)
			return createUsernameCell(parent);
		else if (position == ITEM_SCHOOL)
			return createSchoolCell(parent);
		else if (position == ITEM_PROFILE_PICTURE)
			return createProfilePictureCell(parent);
		else if (position == ITEM_WEB_VIEW)
			return createWebViewCell(parent);
		else if (position == ITEM_STORY)
			return createStoryCell(parent);
		else if (position == ITEM_NOTIFICATION_SOUNDS)
			return createNotificationSoundCell(parent);
		else if (position == ITEM_NEARBY_FRIENDS)
			return createNearbyFriendsCell(parent);
		else if (position == ITEM_TALK_TO_TEAM)
			return createTalkToTeamCell(parent);
		else if (position == ITEM_HELP)
			return createHelpCell(parent);
		else if (position == ITEM_INVITE_CONTACTS)
			return createInviteCell(parent);
		else if (position == ITEM_REFERRAL_CODE)
			return createReferralCell(parent);
		else if (position == ITEM_SHOW_LOCATION)
			return createShowLocationCell(parent);

		// Not reached for positions 0 to 12, since every ITEM_ value has a branch above and
		// getCount limits positions to that range.
		return null;
	}

	private View createNameCell(ViewGroup parent) {
		SettingTitleSubtitleCell titleSubtitleCell = new SettingTitleSubtitleCell(parent.getContext());
		titleSubtitleCell.setTitle(itemTitles.get(ITEM_NAME));

		String inviteName = AppStore.getUser(activity).getInviteName();
		// A null name shows the placeholder, but an empty one shows an empty subtitle; both cases
		// turn the row red below.
		titleSubtitleCell.setSubtitle(inviteName != null ? inviteName : "Tap to set");

		if (inviteName == null || inviteName.isEmpty()) {
			titleSubtitleCell.setTitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
			titleSubtitleCell.setSubtitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
		}

		return titleSubtitleCell;
	}

	private View createUsernameCell(ViewGroup parent) {
		SettingTitleSubtitleCell titleSubtitleCell = new SettingTitleSubtitleCell(parent.getContext());
		titleSubtitleCell.setTitle(itemTitles.get(ITEM_USERNAME));

		// Same rules as the name row, applied to the user's handle.
		String username = AppStore.getUser(activity).getHandle();
		titleSubtitleCell.setSubtitle(username != null ? username : "Tap to set");

		if (username == null || username.isEmpty()) {
			titleSubtitleCell.setTitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
			titleSubtitleCell.setSubtitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
		}

		return titleSubtitleCell;
	}

	private View createSchoolCell(ViewGroup parent) {
		SettingTitleSubtitleCell titleSubtitleCell = new SettingTitleSubtitleCell(parent.getContext());
		titleSubtitleCell.setTitle(itemTitles.get(ITEM_SCHOOL));

		String school = AppStore.getUser(activity).getSchool();
		titleSubtitleCell.setSubtitle(school != null ? school : "Tap to set");

		if (school == null || school.isEmpty()) {
			titleSubtitleCell.setTitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
			titleSubtitleCell.setSubtitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
		}

		return titleSubtitleCell;
	}

	private View createProfilePictureCell(ViewGroup parent) {
		SettingTitleSubtitleCell titleSubtitleCell = new SettingTitleSubtitleCell(parent.getContext());
		titleSubtitleCell.setTitle(itemTitles.get(ITEM_PROFILE_PICTURE));

		// Both branches set the colors and the subtitle, so the cell's look follows the stored
		// flag whichever way it points.
		if (AppStore.getUser(activity).isProfilePictureDefault()) {
			titleSubtitleCell.setTitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
			titleSubtitleCell.setSubtitleColor(parent.getContext().getResources().getColor(R.color.dtl_red));
			titleSubtitleCell.setSubtitle("Tap to set");
		} else {
			titleSubtitleCell.setTitleColor(parent.getContext().getResources().getColor(R.color.text_black));
			titleSubtitleCell.setSubtitleColor(parent.getContext().getResources().getColor(R.color.text_black));
			titleSubtitleCell.setSubtitle(null);
		}

		return titleSubtitleCell;
	}

	private View createWebViewCell(ViewGroup parent) {
		SettingTitleCell cell = new SettingTitleCell(parent.getContext());

		boolean showCell = false;
		// Example: showWebViewCell "TRUE" lowercases to "true", but if webViewCellName is unset,
		// its default equals the story row's title and the row stays hidden; any other name is
		// shown as the title.
		String showWebViewCell = ServerConstants.getConstant(parent.getContext(), "showWebViewCell", "");
		if ("true".equals(showWebViewCell.toLowerCase())) {
			String cellName = ServerConstants.getConstant(parent.getContext(), "webViewCellName", "The Nimbus Story");
			if (!"The Nimbus Story".equals(cellName)) {
				showCell = true;
				cell.setTitle(cellName);
			}
		}

		// hidden cells are collapsed to 1x1 instead of being removed from the list
		if (!showCell) {
			cell.setLayoutParams(new AbsListView.LayoutParams(1, 1));
			cell.setVisibility(View.GONE);
		}

		return cell;
	}

	private View createStoryCell(ViewGroup parent) {
		SettingTitleCell cell = new SettingTitleCell(parent.getContext());
		cell.setTitle(itemTitles.get(ITEM_STORY));

		return cell;
	}

	private View createNotificationSoundCell(ViewGroup parent) {
		SwitchCell notificationSoundCell = new SwitchCell(parent.getContext());
		notificationSoundCell.setTitle(itemTitles.get(ITEM_NOTIFICATION_SOUNDS));

		// Notification type 1 means sounds on; setNotificationSounds stores 2 for off.
		boolean enabled = AppStore.getUser(activity).getNotificationType() == 1;
		notificationSoundCell.setChecked(enabled);
		notificationSoundCell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setNotificationSounds(isChecked);
			}
		});

		return notificationSoundCell;
	}

	private View createNearbyFriendsCell(ViewGroup parent) {
		SwitchCell nearbyFriendsCell = new SwitchCell(parent.getContext());
		nearbyFriendsCell.setTitle(itemTitles.get(ITEM_NEARBY_FRIENDS));

		// Setting value 2 means nearby friends only and 1 means off, as setNearbyFriendsOnly
		// writes them.
		boolean enabled = AppStore.getUser(activity).getNearbyFriendsSetting() == 2;
		nearbyFriendsCell.setChecked(enabled);
		nearbyFriendsCell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setNearbyFriendsOnly(isChecked);
			}
		});

		return nearbyFriendsCell;
	}

	private View createShowLocationCell(ViewGroup parent) {
		SwitchCell showLocationCell = new SwitchCell(parent.getContext());

		boolean showCell = false;
		// Defaults to "false", so without the constant the row is hidden and none of the listeners
		// below is attached.
		String showLocations = ServerConstants.getConstant(parent.getContext(), "showLocations", "false").toLowerCase();
		if ("true".equals(showLocations)) {
			showCell = true;
			showLocationCell.setTitle(itemTitles.get(ITEM_SHOW_LOCATION));

			// 1 means location shown; setShowLocation writes 0 for off.
			boolean enabled = AppStore.getUser(activity).getShowLocation() == 1;
			showLocationCell.setChecked(enabled);
			showLocationCell.setOnQuestionClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The question button opens the location walkthrough in place of the current
					// fragment.
					FragmentUtils.replaceFragment(activity, new LocationWalkthroughFragment(), true);
				}
			});
			showLocationCell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setShowLocation(isChecked);
				}
			});
		}

		// Hidden the same way as the web view row, which keeps every later row at its ITEM_
		// position.
		if (!showCell) {
			showLocationCell.setLayoutParams(new AbsListView.LayoutParams(1, 1));
			showLocationCell.setVisibility(View.GONE);
		}

		return showLocationCell;
	}

	private View createTalkToTeamCell(ViewGroup parent) {
		SettingTitleCell cell = new SettingTitleCell(parent.getContext());
		cell.setTitle(itemTitles.get(ITEM_TALK_TO_TEAM));

		return cell;
	}

	private View createHelpCell(ViewGroup parent) {
		SettingTitleCell displayCell = new SettingTitleCell(parent.getContext());

		boolean showCell = false;
		// The row is shown only when the server constants hold an FAQ section for "settings".
		final FaqSection faq = ServerConstants.getFaq(parent.getContext(), "settings");
		if (faq != null) {
			showCell = true;
			displayCell.setTitle(itemTitles.get(ITEM_HELP));
		}

		if (!showCell) {
			displayCell.setLayoutParams(new AbsListView.LayoutParams(1, 1));
			displayCell.setVisibility(View.GONE);
		}

		return displayCell;
	}

	private View createInviteCell(ViewGroup parent) {
		SettingTitleCell displayCell = new SettingTitleCell(parent.getContext());

		boolean showCell = false;
		// Shown only when this constant equals "true" in any letter case; the default empty string
		// keeps the row hidden.
		String showInvitePage = ServerConstants.getConstant(parent.getContext(), "shouldShowInvitePageInSettings", "");
		if ("true".equals(showInvitePage.toLowerCase())) {
			showCell = true;
			displayCell.setTitle(itemTitles.get(ITEM_INVITE_CONTACTS));
		}

		if (!showCell) {
			displayCell.setLayoutParams(new AbsListView.LayoutParams(1, 1));
			displayCell.setVisibility(View.GONE);
		}

		return displayCell;
	}

	private View createReferralCell(ViewGroup parent) {
		SettingTitleCell displayCell = new SettingTitleCell(parent.getContext());
		displayCell.setTitle(itemTitles.get(ITEM_REFERRAL_CODE));

		return displayCell;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the notification sounds row is disabled, so the list treats it as not clickable and
		// the change arrives through its switch listener instead.
		return position != ITEM_NOTIFICATION_SOUNDS;
	}

	public void refresh() {
		// Makes the list call getView again for visible rows, which rebuilds them from the current
		// stored user and constants.
		notifyDataSetChanged();
	}

	private void setNearbyFriendsOnly(boolean enabled) {
		// Example: switching on sends 2 to the server, stores 2 in the user, then notifies the
		// listener; switching off sends 1 and notifies no one.
		int nearbyFriendsOnly = enabled ? 2 : 1;
		new ServerSync().setNearbyFriends(activity, nearbyFriendsOnly);

		// Reads, changes and writes back the stored user, so the next cell built for this row
		// shows the new value.
		AuthedUser user = AppStore.getUser(activity);
		user.setNearbyFriendsSetting(nearbyFriendsOnly);
		AppStore.setUser(activity, user);

		if (enabled && listener != null) {
			listener.onSettingsChanged();
		}
	}

	private void setShowLocation(boolean enabled) {
		// On maps to 1 and off to 0, the values createShowLocationCell compares against.
		int showLocation = enabled ? 1 : 0;
		new ServerSync().setShowLocation(activity, showLocation);

		AuthedUser user = AppStore.getUser(activity);
		user.setShowLocation(showLocation);
		AppStore.setUser(activity, user);
	}

	private void setNotificationSounds(boolean enabled) {
		// Sounds on maps to 1 and off to 2, matching the check in createNotificationSoundCell.
		int notificationType = enabled ? 1 : 2;
		ServerSync.setNotificationType(activity, notificationType);

		AuthedUser user = AppStore.getUser(activity);
		user.setNotificationType(notificationType);
		AppStore.setUser(activity, user);
	}
}
