/*
 * Renders one row of a chat list: a round picture or group icon, a title, an optional
 * location-warning icon and an unread badge. bind finds the signed-in user's own chat entry for
 * the unread count and the other participant for name, picture and location. For one-to-one chats,
 * when the showLocations server constant is on, the code checks device location, the user's own
 * sharing setting and the other user's coordinates in that order, and either shows a warning icon
 * with a matching click action or appends a distance to the title.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.common.collect.ImmutableList;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.fragments.EnableLocationFragment;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.ResourceUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatCell extends LinearLayout {
    /**
     * Tags the notification request added to the shared Volley queue.
     */
    static final String TAG = ChatCell.class.getName();

    private CircleImageView iconView;
    private TextView titleView;
    private ImageView locationIconView;
    private TextView unreadCountView;

    public ChatCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.list_cell_chat, this);

        titleView = (TextView) findViewById(R.id.title);
        iconView = (CircleImageView) findViewById(R.id.left_icon);
        locationIconView = (ImageView) findViewById(R.id.no_location_icon);
        unreadCountView = (TextView) findViewById(R.id.unread_count);
    }

    /**
     * Expects chat.getUsers() to hold the signed-in user's entry, matched by entity id against
     * AppStore; for a one-to-one chat it must also hold another user, whose name, picture and
     * coordinates are read.
     */
    public void bind(final android.support.v4.app.FragmentActivity activity, HydratedChat chat) {
        Entity otherUser = null;
        int numUnreadMessages = 0;
        // The signed-in user's entry supplies the unread count; any other entry becomes otherUser,
        // so with several others the last one in list order wins.
        for (HydratedChatUser hydratedChatUser : chat.getUsers()) {
            if (!hydratedChatUser.getEntity().getId().equals(AppStore.getUser(activity).getEntityId())) {
                otherUser = hydratedChatUser.getEntity();
            } else {
                numUnreadMessages = hydratedChatUser.getNumUnreadMessages();
            }
        }

        String title = null;
        // Hidden first so each bind starts without the icon; only the three warning branches below
        // make it visible again.
        locationIconView.setVisibility(GONE);
        if(chat.isGroup()) {
            // The group resource is shown without the circular crop; one-to-one pictures turn the
            // crop back on.
            iconView.setDisableCircularTransformation(true);
            iconView.setImageResource(R.drawable.group_icon);
            title = "Group Chat";
        } else {
            iconView.setDisableCircularTransformation(false);

            title = otherUser.getName();

            // The server constant is compared case-insensitively. Any value but "true", including
            // the "false" default, skips all location info.
            if ("true".equals(ServerConstants.getConstant(getContext(), "showLocations", "false").toLowerCase())) {
                // Device location off and the user's own showLocation of 0 both lead to the same
                // enable-location dialog.
                if (!LocationTracker.getInstance(activity).checkLocationEnabled()) {
                    locationIconView.setVisibility(View.VISIBLE);
                    locationIconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentUtils.showDialogFragment(activity, new EnableLocationFragment());
                        }
                    });
                } else if (AppStore.getUser(activity).getShowLocation() == 0) {
                    locationIconView.setVisibility(View.VISIBLE);
                    locationIconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentUtils.showDialogFragment(activity, new EnableLocationFragment());
                        }
                    });
                } else if (otherUser.getCoordinates() == null) {
                    // A final copy is needed because the anonymous listener cannot capture
                    // otherUser, which the loop reassigns.
                    final Entity entity = otherUser;
                    locationIconView.setVisibility(View.VISIBLE);
                    locationIconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String message = "\uD83D\uDE01 " + entity.getFirstName() + " haven't enabled location yet!\n\n"
                                    + "\uD83D\uDE0A Ask " + entity.getFirstName() + " to share?";
                            // With the button order "No", "Okay", positiveButton is true for
                            // "Okay", which sends one notification request for this single entity
                            // id; success and failure are only logged.
                            DialogUtils.showTwoButtonDialog(view.getContext(), null, message, "No", "Okay", new BooleanCallback() {
                                @Override
                                public void onResult(boolean positiveButton) {
                                    if (positiveButton) {
                                        Request<String> request = UserApi.constructSendFriendsEnableLocationNotificationsRequest(ImmutableList.of(entity.getId()),
                                                ApiHttpClient.SimpleLoggingListener, ApiHttpClient.SimpleLoggingErrorListener);
                                        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Only reached when both sides share location and coordinates exist; a null or
                    // empty distance leaves the title as the plain name, otherwise it becomes the
                    // name, a separator and the distance text.
                    String distance = LocationTracker.getInstance(activity).getDistanceText(otherUser.getCoordinates());
                    if (distance != null && !distance.isEmpty()) {
                        title += " \u2022 " + distance;
                    }
                }
            }
            // Loaded for one-to-one chats only; groups keep the drawable set above.
            Picasso.with(getContext()).load(otherUser.getProfilePictureUrl()).noFade().into(iconView);
        }

        titleView.setText(title);

        // Zero unread shows a white row with no badge; any positive count shows the badge on a
        // pale pink row, capped so 150 unread displays "99".
        if (numUnreadMessages > 0) {
            unreadCountView.setText("" + Math.min(numUnreadMessages, 99));
            unreadCountView.setVisibility(View.VISIBLE);
            setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.very_clear_pink));
        } else {
            unreadCountView.setVisibility(View.GONE);
            setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        }
    }
}
