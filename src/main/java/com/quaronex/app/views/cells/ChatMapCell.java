/*
 * Shows a map of where the other members of a chat are, or an overlay that says why it can't.
 * refreshTask runs a fixed series of checks in order: no chat, device location off, user not
 * sharing, no one else in the chat, no one else with a location, no recent message. It stops at
 * the first check that matches and puts up that overlay; only when every check passes does it
 * build markers and a camera move. Setting the chat or the location tracker, or the map becoming
 * ready, each enqueue that task, and all view changes are handed to ThreadHelper.postMain. The
 * host must forward lifecycle calls through LifecycleListener so the embedded MapView is created,
 * started and saved.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Coordinates;
import com.quaronex.app.data.models.Entity;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatUser;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.BackgroundTask;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DateFormatter;
import com.quaronex.app.util.DensityUtils;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.IdFunction;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.views.LifecycleListener;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Shows a grouped map for a chat
 */
public class ChatMapCell extends RelativeLayout implements OnMapReadyCallback, LifecycleListener {
    static final String TAG = ChatMapCell.class.getName();
    /**
     * The map view's own state is nested under this key in the host's bundle, so it can't clash
     * with the host's other entries.
     */
    private static final String MAP_VIEW_STATE_KEY = ChatMapCell.class.getName() + ".mapView";
    MapView mapView;
    View mapDisabledLayer;
    TextView mapDisabledTitle;
    TextView mapDisabledText;
    Button mapDisabledButton;
    private ImageView helpButton;
    /**
     * Stays null until onMapReady. Every drawing step checks it, so refreshes before then change
     * only the overlay and displayState.
     */
    GoogleMap googleMap;
    HydratedChat chat;
    ChatMapCallbacks actionHandler;
    LocationTracker locationHelper;
    /**
     * Set after the first camera move, so later refreshes redraw markers without moving the camera
     * again. Only initViews resets it.
     */
    boolean cameraFitted = false;
    /**
     * Holds the screen chosen last: -1 none yet, 1 markers, 2 others lack location, 3 device
     * location off, 4 user not sharing, 5 inactive, 6 no one else, 7 no chat. Each overlay branch
     * skips posting when the state already matches. It is set both right after posting and inside
     * the runnable, so a second refresh before the runnable runs doesn't post it again.
     */
    int displayState = -1;
    BackgroundTask refreshTask = new BackgroundTask() {
        @Override protected void doWork() {
            // Without a tracker neither the location check nor the distances can be worked out, so
            // refreshes do nothing until setLocationHelper supplies one.
            if (locationHelper == null) {
                return;
            }

            if (chat == null) { // No chat
                if (displayState != 7) {
                    ThreadHelper.postMain(new Runnable() {
                        @Override public void run() {
                            if (googleMap != null) { googleMap.clear(); }
                            mapDisabledLayer.setVisibility(View.VISIBLE);
                            mapDisabledTitle.setText("Start Chatting \ud83d\ude04");
                            mapDisabledText.setText("To see where friends are \ud83d\udc6f");
                            mapDisabledButton.setVisibility(View.GONE);
                            displayState = 7;
                        }
                    });
                    displayState = 7;
                }
                return;
            }

            // Determine entities
            List<Entity> chatEntities = Lists.newArrayList(Collections2.transform(chat.getUsers(), new Function<HydratedChatUser, Entity>() {
                @Override public Entity apply(HydratedChatUser user) { return user.getEntity(); }
            }));
            final Collection<Entity> otherEntities = Collections2.filter(chatEntities,
                    new Predicate<Entity>() {
                        @Override
                        public boolean apply(Entity entity) {
                            return AppStore.getUser(getContext()).getEntityId() != entity.getId();
                        }
                    }
            );
            // These checks come before the empty-chat check, so a chat holding only the user, with
            // location off, shows "Enable Location" rather than state 6.
            if (!locationHelper.checkLocationEnabled()) { // Disabled
                if (displayState != 3) {
                    final String entityName;
                    // With exactly one other member the text uses that member's first name. With
                    // two or more, or with none, it says "everyone".
                    if (otherEntities.size() != 1) {
                        entityName = "everyone";
                    } else {
                        entityName = otherEntities.iterator().next().getFirstName();
                    }
                    ThreadHelper.postMain(new Runnable() {
                        @Override public void run() {
                            if (googleMap != null) { googleMap.clear(); }
                            mapDisabledLayer.setVisibility(View.VISIBLE);
                            mapDisabledTitle.setText("Enable Location");
                            mapDisabledText.setText("To see where\n" + entityName + " is \ud83c\udf89");
                            mapDisabledButton.setText("Enable Location");
                            mapDisabledButton.setVisibility(VISIBLE);
                            mapDisabledButton.setBackgroundResource(R.drawable.button_dtl_pink);
                            mapDisabledButton.setOnClickListener(new OnClickListener() {
                                @Override public void onClick(View view) {
                                    // Without an action handler the button does nothing.
                                    if (actionHandler != null) {
                                        // The button only forwards to onEnableLocationClicked.
                                        // Without an action handler it does nothing.
                                        actionHandler.onEnableLocationClicked();
                                    }
                                }
                            });
                            displayState = 3;
                        }
                    });
                    displayState = 3;
                }
                return;
            } else if (AppStore.getUser(getContext()).getShowLocation() == 0) { // Not shared
                if (displayState != 4) {
                    final String entityName;
                    if (otherEntities.size() != 1) {
                        entityName = "everyone";
                    } else {
                        entityName = otherEntities.iterator().next().getFirstName();
                    }
                    ThreadHelper.postMain(new Runnable() {
                        @Override public void run() {
                            if (googleMap != null) { googleMap.clear(); }
                            mapDisabledLayer.setVisibility(View.VISIBLE);
                            mapDisabledTitle.setText("Enable Location");
                            mapDisabledText.setText("To see where\n" + entityName + " is \ud83c\udf89");
                            mapDisabledButton.setText("Enable Location");
                            mapDisabledButton.setVisibility(VISIBLE);
                            mapDisabledButton.setBackgroundResource(R.drawable.button_dtl_pink);
                            mapDisabledButton.setOnClickListener(new OnClickListener() {
                                @Override public void onClick(View view) {
                                    // Enable location
                                    ServerSync.setShowLocation(view.getContext(), 1);
                                    AuthedUser user = AppStore.getUser(view.getContext());
                                    user.setShowLocation(1);
                                    AppStore.setUser(view.getContext(), user);
                                }
                            });
                            displayState = 4;
                        }
                    });
                    displayState = 4;
                }
                return;
            }

            // No one else in the chat
            if (otherEntities.isEmpty()) {
                if (displayState != 6) {
                    ThreadHelper.postMain(new Runnable() {
                        @Override public void run() {
                            if (googleMap != null) { googleMap.clear(); }
                            mapDisabledLayer.setVisibility(View.VISIBLE);
                            mapDisabledTitle.setText("No One In Chat \ud83d\ude2c");
                            mapDisabledText.setText("Add friends to see where they are \ud83d\udc6f");
                            mapDisabledButton.setVisibility(View.GONE);
                            displayState = 6;
                        }
                    });
                    displayState = 6;
                }
                return;
            }

            // One other member with coordinates is enough to go on; the marker loop below skips
            // members without coordinates.
            boolean otherHasLocation = false;
            for (Entity entity : otherEntities) {
                if (entity.getCoordinates() != null) {
                    otherHasLocation = true;
                    break;
                }
            }
            if (!otherHasLocation) {
                if (displayState != 2) {
                    ThreadHelper.postMain(new Runnable() {
                        @Override public void run() {
                            if (googleMap != null) { googleMap.clear(); }
                            mapDisabledTitle.setText("\ud83d\ude23");
                            mapDisabledLayer.setVisibility(View.VISIBLE);
                            // With one other member the text names them; otherwise it speaks of
                            // everyone else.
                            if (otherEntities.size() != 1) {
                                mapDisabledText.setText("No one else has\nenabled location!");
                            } else {
                                String entityName = otherEntities.iterator().next().getFirstName();
                                mapDisabledText.setText(entityName + " hasn't\nenabled location!");
                            }
                            mapDisabledButton.setText("Ask Them to Share!");
                            mapDisabledButton.setVisibility(VISIBLE);
                            mapDisabledButton.setOnClickListener(new OnClickListener() {
                                @Override public void onClick(View view) {
                                    String confirmMessage;
                                    if (otherEntities.size() != 1) {
                                        confirmMessage = "\ud83d\ude01 These friends haven't enabled location yet!\n\n\ud83d\ude0a Ask them to share?";
                                    } else {
                                        String entityName = otherEntities.iterator().next().getFirstName();
                                        confirmMessage = "\ud83d\ude01 " + entityName + " haven't enabled location yet!" +
                                                "\n\n\ud83d\ude0a Ask " + entityName + " to share?";
                                    }
                                    // The request is sent only after the user confirms the dialog;
                                    // result is true for the "Okay" button.
                                    DialogUtils.showTwoButtonDialog(view.getContext(), null, confirmMessage,
                                            "No", "Okay", new BooleanCallback() {
                                                @Override public void onResult(boolean result) {
                                                    if (result) {
                                                        // One request carries the ids of all the other
                                                        // members and is queued under TAG. The button then
                                                        // shows a check mark, turns gray and loses its
                                                        // listener, so this overlay can't send the request
                                                        // twice.
                                                        final Request<String> request = UserApi.constructSendEntitiesEnableLocationNotificationsRequest(
                                                                Collections2.transform(otherEntities, new IdFunction()),
                                                                ApiHttpClient.SimpleLoggingListener,
                                                                ApiHttpClient.SimpleLoggingErrorListener
                                                        );
                                                        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                                                        mapDisabledButton.setText("\u2714");
                                                        mapDisabledButton.setBackgroundResource(R.drawable.button_gray);
                                                        mapDisabledButton.setOnClickListener(null);
                                                    }
                                                }
                                            });
                                }
                            });
                            displayState = 2;
                        }
                    });
                    displayState = 2;
                }
                return;
            }

            // Are the messages recent enough? A chat with no messages yet counts as inactive.
            long lastMessageTime = chat.getMessages().isEmpty() ? 0 : chat.getMessages().get(chat.getMessages().size() - 1).getTimeSent().getTime();
            if (new Date().getTime() - SHOW_TIME > lastMessageTime) {
                if (displayState != 5) {
                    ThreadHelper.postMain(new Runnable() {
                        @Override public void run() {
                            if (googleMap != null) { googleMap.clear(); }
                            mapDisabledLayer.setVisibility(View.VISIBLE);
                            mapDisabledTitle.setText("Map Inactive \ud83d\ude34");
                            mapDisabledText.setText("Map only active for\nhour after last chat");
                            mapDisabledButton.setVisibility(View.GONE);
                            displayState = 5;
                        }
                    });
                    displayState = 5;
                }
                return;
            }

            // Assemble markers
            int markerCount = 0;
            final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            LatLng lastPosition = null;
            Location lastLocation = locationHelper.getLastLocation();
            final List<MarkerOptions> markerOptions = Lists.newArrayList();
            // Walks every member, the user included, not just otherEntities, so the user's stored
            // position also widens the bounds.
            for (Entity entity : chatEntities) {
                if (entity.getCoordinates() == null) { continue; }
                // The user's own position counts toward the bounds and the marker count but gets
                // no marker; the map's own location layer, enabled in onMapReady, shows the user.
                if (AppStore.getUser(getContext()).getEntityId() == entity.getId()) { // Handle user as point
                    lastPosition = new LatLng(entity.getCoordinates().getLatitude(), entity.getCoordinates().getLongitude());
                    boundsBuilder.include(lastPosition);
                    markerCount += 1;
                    continue;
                }

                Coordinates loc = entity.getCoordinates();
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                        .title(entity.getName());
                String distanceStr = locationHelper.getDistanceText(loc);
                // The snippet, a distance and how long ago the position was updated, is added only
                // when the tracker returns a distance text.
                if (distanceStr != null) {
                    options.snippet(distanceStr + ", " + DateFormatter.relativeTimeAgo(loc.getTimeUpdated()));
                }
                lastPosition = options.getPosition();
                boundsBuilder.include(lastPosition);
                markerCount += 1;
                markerOptions.add(options);
            }

            final CameraUpdate cameraUpdate;
            // The tracker's last fix is added only on the first fit, since later refreshes never
            // move the camera.
            if (!cameraFitted) {
                // Fit map bounds if needed
                if (lastLocation != null) {
                    lastPosition = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    boundsBuilder.include(lastPosition);
                    markerCount += 1;
                }
                // Example: one friend with coordinates plus a tracker fix gives a count of 2, so
                // the camera fits bounds around both. A lone friend and no fix gives 1, so the
                // camera centres on that friend. A count of 0 leaves the camera where it is.
                if (markerCount >= 2) {
                    // Before layout the map view reports zero size, so a 200 dp square stands in
                    // for it. The padding is 60 dp either way.
                    if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), mapView.getWidth(), mapView.getHeight(), DensityUtils.dpToPx(getContext(), 60.0F));
                    }
                    else {
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), DensityUtils.dpToPx(getContext(), 200.0F), DensityUtils.dpToPx(getContext(), 200.0F), DensityUtils.dpToPx(getContext(), 60.0F));
                    }
                } else if (markerCount >= 1) {
                    cameraUpdate = CameraUpdateFactory.newLatLng(lastPosition);
                } else {
                    cameraUpdate = null;
                }
            } else {
                cameraUpdate = null;
            }

            // Draw markers
            ThreadHelper.postMain(new Runnable() {
                @Override public void run() {
                    mapDisabledLayer.setVisibility(View.GONE);
                    if (googleMap != null) {
                        googleMap.clear();
                        if (cameraUpdate != null && !cameraFitted) {
                            googleMap.moveCamera(cameraUpdate);
                            cameraFitted = true;
                        }
                        for (MarkerOptions o : markerOptions) {
                            googleMap.addMarker(o).showInfoWindow();
                        }
                    }
                    displayState = 1;
                }
            });
            displayState = 1;
        }
    };

    public ChatMapCell(Context context) {
        super(context);
        initViews();
    }

    public ChatMapCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatMapCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_cell_chat_map, this);
        mapView = (MapView)findViewById(R.id.google_map_view);
        helpButton = (ImageView)findViewById(R.id.help_button);
        mapDisabledLayer = findViewById(R.id.map_disabled_layer);
        mapDisabledTitle = (TextView) findViewById(R.id.map_disabled_title);
        mapDisabledText = (TextView) findViewById(R.id.map_disabled_text);
        mapDisabledButton = (Button) findViewById(R.id.map_disabled_button);
        mapDisabledLayer.setVisibility(View.GONE);

        // Help clicks go only to the action handler; without one they are ignored.
        helpButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (actionHandler != null) { actionHandler.onHelpClicked(); }
            }
        });
        // Starts with no camera fit and no displayed state, so the first refresh always posts its
        // screen.
        cameraFitted = false;
        displayState = -1;
    }

    public void setLocationHelper(LocationTracker locationHelper) {
        this.locationHelper = locationHelper;
        requestRefresh();
    }

    public void setActionHandler(ChatMapCallbacks actionHandler) { this.actionHandler = actionHandler; }

    /**
     * Any new chat, null included, re-runs the whole series of checks.
     */
    public void setChat(HydratedChat chat) {
        this.chat = chat;
        requestRefresh();
    }

    public void requestRefresh() {
        refreshTask.enqueue();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Passes on only the map view's nested bundle, or null on a first start. getMapAsync later
        // calls onMapReady on this cell.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle(MAP_VIEW_STATE_KEY) : null;
        mapView.onCreate(mapViewSavedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override public void onPause() { }
    @Override public void onStart() { mapView.onStart(); }
    @Override public void onStop() { mapView.onStop(); }
    @Override public void onResume() { }
    @Override public void onDestroy() { mapView.onDestroy(); }
    @Override public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewSaveInstanceState = new Bundle();
        mapView.onSaveInstanceState(mapViewSaveInstanceState);
        outState.putBundle(MAP_VIEW_STATE_KEY, mapViewSaveInstanceState);
    }
    @Override public void onLowMemory() { mapView.onLowMemory(); }

    /**
     * Refreshes that ran before this found no map and drew nothing on it. Refreshing here lets the
     * unguarded state 1 branch draw markers now. The device's location dot is shown, but its
     * button is hidden.
     */
    @Override public void onMapReady(GoogleMap map) {
        googleMap = map;
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        requestRefresh();
    }

    /**
     * While the map is shown, parents are asked not to intercept touches, so drags pan the map
     * instead of scrolling the enclosing list.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (displayState == 1) {
            this.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 3,600,000 ms is one hour, the time after the last message during which the map stays active.
     */
    private final int SHOW_TIME = 3600000;
}
