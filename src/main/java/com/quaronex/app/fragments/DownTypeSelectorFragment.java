package com.quaronex.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.collect.Lists;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.adapters.DownTypeSelectorListener;
import com.quaronex.app.adapters.DownTypeAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UploadContactsTask;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.CorePhoneContact;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.DownTypeSection;
import com.quaronex.app.data.models.DownTypeSectionItem;
import com.quaronex.app.data.models.GetSelectableDownTypesResponse;
import com.quaronex.app.data.models.ImportContactsUser;
import com.quaronex.app.data.models.School;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.BackgroundTask;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen listing selectable activity sections. It rebuilds its list from the stored section data
 * whenever a subscribed event arrives, the view is created, or onResume() runs.
 */
public class DownTypeSelectorFragment extends ListenerFragment {

    public static final String TAG = DownTypeSelectorFragment.class.getSimpleName();
    DownTypeAdapter adapter;
    private RecyclerView recyclerView;
    private LocationTracker locationHelper;

    /**
     * Reads the sections from AppStore rather than from an event payload, so every trigger
     * produces the same rebuild. Each run collects every item id and loads all matching DownTypes
     * in one lookup.
     */
    private final BackgroundTask loader = new BackgroundTask() {
        @Override
        protected void doWork() {
            final GetSelectableDownTypesResponse response = AppStore.getInstance(getContext()).get(AppStore.downTypeSectionsKey);
            // Ids are not deduplicated. An item that appears in two sections is listed twice.
            final List<Long> downTypeIds = Lists.newArrayList();
            for (DownTypeSection section : response.getSections()) {
                for (DownTypeSectionItem item : section.getItems()) {
                    downTypeIds.add(item.getDownTypeId());
                }

                // Only the upcoming groups may be null. The items of sections and of upcoming
                // groups are iterated without a check.
                if (section.getUpcomingDownTypes() != null) {
                    for (DownTypeSection.UpcomingDownTypes element : section.getUpcomingDownTypes()) {
                        for (DownTypeSectionItem item : element.getItems()) {
                            downTypeIds.add(item.getDownTypeId());
                        }
                    }
                }
            }
            final Map<Long, DownType> savedDowntypes = DataRepository.getInstance(getContext()).getDownTypes(downTypeIds);
            // A null map means the lookup failed. The toast is shown and the adapter keeps its
            // previous data.
            if (savedDowntypes == null) {
                ToastHelper.show(getActivity(), "Cannot connect to server, try again later!", Toast.LENGTH_SHORT);
            } else {
                // The adapter is touched only on the main thread. It can still be null if the
                // loader finishes before onViewCreated has run.
                ThreadHelper.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setData(response.getSections(), savedDowntypes, response.getHeaderImageUrl());
                        }
                    }
                });
            }
        }
    };

    private final View.OnClickListener onLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) ((MainActivity) getActivity()).onLeftButtonClicked();
        }
    };

    private final View.OnClickListener onRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) ((MainActivity) getActivity()).onRightButtonClicked();
        }
    };

    /**
     * The three subscribers ignore their payload and only re-run the loader. Registration happens
     * in onStart() and removal in onStop(), so events arrive only between those calls.
     */
    @org.greenrobot.eventbus.Subscribe
    public void update(GetSelectableDownTypesResponse response) {
        loader.enqueue();
    }

    @org.greenrobot.eventbus.Subscribe
    public void update(List<DownTypeSection> sections) {
        loader.enqueue();
    }

    @org.greenrobot.eventbus.Subscribe
    public void update(DownType downType) {
        loader.enqueue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_down_type_selector,
                container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationHelper = LocationTracker.getInstance(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.left_button).setOnClickListener(onLeftClickListener);
        view.findViewById(R.id.right_button).setOnClickListener(onRightClickListener);

        adapter = new DownTypeAdapter(new DownTypeSelectorListener() {
            @Override
            public void onDownTypeSelected(DownTypeSectionItem item, DownType downType) {
                FragmentUtils.replaceFragment(getActivity(), SendToFragment.newInstance(downType), true);
            }

            @Override
            public void onMoreInfoClicked(String eventId) {
                FragmentUtils.showDialogFragment(getActivity(), WebFragment.newInstance(eventId, "Details"));
            }

            @Override
            public void onSchoolSelected(School school) {
                FragmentUtils.replaceFragment(getActivity(), CreateEventFragment.newInstance(school), true);
            }

            @Override
            public void onTextSelected(String input) {
                FragmentUtils.showDialogFragment(getActivity(), CustomDownTypeFragment.newInstance(input));
            }

            @Override
            public void onEnableLocation() {
                // Request code 106 is also used by EnableLocationFragment, so any handler of the
                // result cannot tell the two sources apart.
                final Context context = getView().getContext();
                final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                dialog.setTitle("Enable Location");
                dialog.setMessage("See activities just for your campus!");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // request code for returning from the location settings screen
                        getActivity().startActivityForResult(intent, 106);
                    }
                });
                dialog.setNegativeButton("Cancel", null);
                dialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        loader.enqueue();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        /** Update application version and ensure that GCMToken is set. */
        ServerSync.setAppVersion(getContext());
        ServerSync.updateGcmToken(getContext());
        // Only fetches the friends cache; it shows nothing itself.
        loadFriendsCache();
        refreshLocation();

        uploadContacts(getContext());

        loader.enqueue();

        // Needs onViewCreated to have created the adapter and onCreate(Bundle) to have set locationHelper
        // before this runs; otherwise this line throws.
        adapter.setLocationDisabled(!locationHelper.checkLocationEnabled());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * The user is only synced, and nothing happens when context is null or isResumed() is false.
     */
    public void syncUserIfResumed(final Context context) {
        if (isResumed() && context != null) {
            ServerSync.syncUser(context);
        }
    }

    private void loadFriendsCache() {
        FriendsCacheManager.getFriendsCache(getContext(), false);
    }

    private void refreshLocation() {
        // user is on this screen, refresh location
        locationHelper.refreshLocation();
    }

    private void uploadContacts(final Context context) {
        // The user is read before the task runs, so the upload uses the auth token current at this
        // call.
        final AuthedUser user = AppStore.getUser(context);
        new UploadContactsTask(context) {
            @Override
            public void onPostExecute(List<CorePhoneContact> phoneContacts) {
                syncContacts(phoneContacts);
            }

            // Contacts are compared by count only. If 120 are stored and 120 are read, nothing is
            // sent even if the entries changed. If 121 are read, 121 is stored and the upload is
            // sent.
            public void syncContacts(List<CorePhoneContact> phoneContacts) {
                super.onPostExecute(phoneContacts);
                String phoneContactsStr = convertToJson(phoneContacts);
                Logger.info(DownTypeSelectorFragment.TAG, "Successfully parsed contacts");
                // When isAdded() is false, nothing is stored or sent, and the next call compares counts
                // again.
                if (DownTypeSelectorFragment.this.isAdded()) {
                    if (phoneContacts.size() == AppStore.getInstance(context).get(AppStore.numContactsImportedKey)) {
                        Logger.info(DownTypeSelectorFragment.TAG, "Not importing contacts because the number of phone contacts has not changed.");
                    } else {
                        Logger.info(DownTypeSelectorFragment.TAG, "Importing contacts because the number of phone contacts has changed!!");

                        // The count is saved before the request goes out. A failed upload is
                        // therefore not retried until the number of contacts changes again.
                        AppStore.getInstance(context).put(AppStore.numContactsImportedKey, phoneContacts.size());

                        Response.Listener<List<ImportContactsUser>> postListener = new Response.Listener<List<ImportContactsUser>>() {
                            @Override
                            public void onResponse(List<ImportContactsUser> responseContacts) {
                                handleImported(responseContacts);
                            }

                            // The dialog is shown only while isAdded() holds, but the success line is
                            // logged either way.
                            public void handleImported(List<ImportContactsUser> responseContacts) {
                                if (DownTypeSelectorFragment.this.isAdded()) {
                                    announceNewFriends(responseContacts);
                                }
                                Logger.info(DownTypeSelectorFragment.TAG, "Successfully imported contacts on the server!");
                            }
                        };

                        final Request request = UserApi.constructUploadContactsRequest(
                                phoneContactsStr, user.getAuthToken(), postListener, ApiHttpClient.SimpleLoggingErrorListener);
                        ApiHttpClient.getInstance().addToRequestQueue(request, DownTypeSelectorFragment.TAG);
                    }
                }
            }
        }.execute();
    }

    /**
     * Shows one dialog listing new friends, and none when the response has no new friend. For two
     * new friends named X and Y, the title is "Found 2 new friends!" and the body is "X, Y". For
     * exactly one, the title uses the singular.
     */
    private void announceNewFriends(List<ImportContactsUser> responseContacts) {
        List<User> newFriends = new ArrayList<>();
        for (ImportContactsUser user : responseContacts) {
            if (user.isNewFriend()) {
                newFriends.add(user);
            }
        }
        if (newFriends.size() != 0) {
            StringBuilder friendsList = new StringBuilder();
            for (User user : newFriends) {
                if (friendsList.length() != 0) {
                    friendsList.append(", ");
                }
                friendsList.append(user.getName());
            }
            String friendsText = friendsList.toString();

            String title = (newFriends.size() > 1) ? "Found " + newFriends.size() + " new friends!" : "Found " + newFriends.size() + " new friend!";
            DialogUtils.showMessageDialog(getActivity(), title, friendsText);
        }
    }

    @Override
    public boolean consumesBackPress() {
        // The adapter gets the first chance to handle back. The parent is asked only if the
        // adapter declines.
        if (adapter != null && adapter.handleBackPress()) {
            return true;
        }
        return super.consumesBackPress();
    }
}
