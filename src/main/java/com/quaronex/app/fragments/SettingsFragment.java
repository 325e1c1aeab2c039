/*
 * Shows the settings list and turns each tapped row into an action: a dialog, a help message, or a
 * screen that replaces this one, such as the web, FAQ, school or address book screens. Several
 * actions read server-supplied constants through ServerConstants and fall back to a default or do
 * nothing when a value is absent. onCreate() gets the location tracker before the view exists, so
 * the adapter's change listener, wired in onViewCreated(), can always ask it to refresh. Between
 * onStart() and onStop() the fragment is registered on the default EventBus and reloads the list
 * when the signed-in user changes.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaronex.app.R;
import com.quaronex.app.adapters.SettingsAdapter;
import com.quaronex.app.adapters.SettingsListener;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FaqSection;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.CompletionCallback;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends ListenerFragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Holds the SettingsAdapter, which onUserUpdate() casts back and refreshes.
     */
    private ListView settingsList;
    private ImageView backButton;
    /**
     * Set in onCreate() and used by refreshLocation() whenever the adapter reports a change.
     */
    private LocationTracker locationTracker;

    /**
     * Delivered on the main thread, so the list can be touched directly. Events arrive only while
     * the fragment is registered, between onStart() and onStop().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdate(User user) {
        // Only an update for the user stored in AppStore refreshes the list; events for any other
        // user id are ignored.
        if (user.getId().equals(AppStore.getUser(getContext()).getId())) {
            ((SettingsAdapter) settingsList.getAdapter()).refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingsList = (ListView) view.findViewById(R.id.settings_list);
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is checked against the adapter's row constants in turn, and
                // the first match wins; a position that matches none of them does nothing.
                if (i == SettingsAdapter.ITEM_NAME) {
                    showInviteNameDialog();
                }
                else if (i == SettingsAdapter.ITEM_USERNAME) {
                    showHandleDialog();
                }
                else if (i == SettingsAdapter.ITEM_SCHOOL) {
                    showSchoolHelp();
                }
                else if (i == SettingsAdapter.ITEM_PROFILE_PICTURE) {
                    showInfoDialog();
                }
                else if (i == SettingsAdapter.ITEM_WEB_VIEW) {
                    openCellPage(view);
                }
                else if (i == SettingsAdapter.ITEM_STORY) {
                    openTeamStory(view);
                }
                else if (i == SettingsAdapter.ITEM_TALK_TO_TEAM) {
                    sendFeedback(view);
                }
                else if (i == SettingsAdapter.ITEM_INVITE_CONTACTS) {
                    openTour(view);
                }
                else if (i == SettingsAdapter.ITEM_REFERRAL_CODE) {
                    openSecretCode(view);
                }
                else if (i == SettingsAdapter.ITEM_HELP) {
                    openFaq(view);
                }
            }
        });
        SettingsAdapter adapter = new SettingsAdapter(getActivity());
        // Every change reported by the adapter goes to refreshLocation(), which needs
        // locationTracker from initLocationTracker() to be set first.
        adapter.setListener(new SettingsListener() {
            @Override
            public void onSettingsChanged() {
                refreshLocation();
            }
        });
        settingsList.setAdapter(adapter);

        backButton = (ImageView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchBackPressed();
            }
        });

        InviteFragment.show(view, this, 1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate() runs before onViewCreated(), so the tracker exists before the adapter
        // listener can fire.
        initLocationTracker();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    final void showSchoolHelp() {
        if (getActivity() != null) {
            // A user with no school yet is sent to pick one. A user who already has one only sees
            // a message telling them to text the team.
            if (AppStore.getUser(getContext()).getSchool() == null) {
                FragmentUtils.replaceFragment(getActivity(), new SchoolSelectionFragment(), true);
            }
            else {
                DialogUtils.showSingleButtonDialog(getActivity(), "Not Your School? \uD83D\uDE2C", "Text Team DTL!\nWe'll help you out!", "Cool", null);
            }
        }
    }

    final void showInfoDialog() {
        if (getActivity() != null) {
            // The profile picture editor opens as a dialog over this screen rather than replacing
            // it.
            FragmentUtils.showDialogFragment(getActivity(), new EditProfilePictureFragment());
        }
    }

    /**
     * The view argument is not used; the user is sent to text the team with a prefilled feedback
     * opener.
     */
    private void sendFeedback(View v) {
        ShareHelper.fetchTeamNumbers(getActivity(), "Hey Team DTL! I have some feedback for you:");
    }

    private void openFaq(View v) {
        // The FAQ is looked up under the key settings. When no section is found, the user is sent
        // to text the team with a question opener instead.
        FaqSection section = ServerConstants.getFaq(v.getContext(), "settings");

        if (section != null) {
            FragmentUtils.showDialogFragment(getActivity(), FaqFragment.newInstance(section));
        }
        else {
            ShareHelper.fetchTeamNumbers(getActivity(), "Hey Team DTL! I have a question for you:");
        }
    }

    private void openTour(View v) {
        FragmentUtils.replaceFragment(getActivity(), AddressBookFragment.newInstance(true), true);
    }

    private void openCellPage(View v) {
        // Both values default to null, so the row does nothing unless the server has supplied both
        // the page address and its title.
        String url = ServerConstants.getConstant(v.getContext(), "webViewCellUrl", null);
        String title = ServerConstants.getConstant(v.getContext(), "webViewCellName", null);

        if (url != null && title != null) {
            FragmentUtils.replaceFragment(getActivity(), WebFragment.newInstance(url, title), true);
        }
    }

    private void openTeamStory(View v) {
        // Without the story address the tap is ignored; the page title is fixed.
        String url = ServerConstants.getConstant(v.getContext(), "teamDTLStoryUrl", null);

        if (url != null) {
            FragmentUtils.replaceFragment(getActivity(), WebFragment.newInstance(url, "The DTL Story"), true);
        }
    }

    private void openSecretCode(View v) {
        String url = ServerConstants.getConstant(v.getContext(), "secretCodeUrl", null);
        // The title falls back to Secret Code, so in practice the address decides whether the page
        // opens.
        String title = ServerConstants.getConstant(v.getContext(), "secretCodeTitle", "Secret Code");

        if (url != null && title != null)
            FragmentUtils.replaceFragment(getActivity(), WebFragment.newInstance(url, title), true);
    }

    private void initLocationTracker() {
        locationTracker = LocationTracker.getInstance(getActivity());
    }

    /**
     * Throws if initLocationTracker() has not run yet.
     */
    final void refreshLocation() {
        locationTracker.refreshLocation();
    }

    final void showInviteNameDialog() {
        // The allow constant is lowercased and trimmed before the comparison, so TRUE or true with
        // surrounding spaces also counts. Its default of true means that a missing constant allows
        // changes.
        AuthedUser user = AppStore.getUser(getContext());

        // if the user hasn't set a name yet,
        // or changing the name is allowed
        if (user.getInviteName() == null ||
                user.getInviteName().isEmpty() ||
                ("true".equals(ServerConstants.getConstant(getContext(), "shouldAllowChangingInviteName", "true").toLowerCase().trim())) ){
            // show the dialog
            DialogUtils.showNameDialog(getActivity(), "Set Name", null);
        }
        else {
            // if user has changed their name too many times, don't let them
            int maxNameSets = Integer.parseInt(ServerConstants.getConstant(getContext(), "maxInviteNameSets", "2"));

            // have enough name changes left, let them change it
            if (user.getTimesInviteNameSet() < maxNameSets) {
                // The remaining count is maxInviteNameSets (default 2; Integer.parseInt throws on
                // a non-numeric value) minus the times already set. With 2 and 1 the text reads
                // You have 1 name change remaining. With 2 and 0 it reads 2 name changes, because
                // the s is added only above one.
                String message = String.format("You have %d name change%s remaining.", (maxNameSets - user.getTimesInviteNameSet()), (maxNameSets - user.getTimesInviteNameSet()) > 1 ? "s" : "");
                DialogUtils.showSingleButtonDialog(getActivity(), "\uD83D\uDE2C", message, "Cool", new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        // The name dialog opens only after the user taps the button on the count
                        // dialog, and this time it has a subtitle.
                        DialogUtils.showNameDialog(getActivity(), "Set Name", "So your friends know who you are");
                    }
                });
            }
            // if user needs help changing their name permanently, give them some
            else {
                // Reached once the times set equal or pass the maximum; no name dialog is offered.
                DialogUtils.showSingleButtonDialog(
                        getActivity(),
                        "Wrong Name? \uD83D\uDE2C",
                        "Text Team DTL!\nWe'll help you out!",
                        "Cool",
                        null
                );
            }
        }
    }

    /**
     * Uses the same allow rule as names, with shouldAllowChangingHandle, but keeps no count of
     * remaining changes: either the username dialog opens or the help message is shown.
     */
    final void showHandleDialog() {
        // if they're allowed to change their handle (or haven't yet set one),
        // show the username dialog
        if (AppStore.getUser(getContext()).getHandle() == null ||
                AppStore.getUser(getContext()).getHandle().isEmpty() ||
                ("true".equals(ServerConstants.getConstant(getContext(), "shouldAllowChangingHandle", "true").toLowerCase().trim()))) {
            DialogUtils.showUsernameDialog(getActivity(), "Set Username", "Others users will be able to send you friend requests using your username!");
        }
        else {
            DialogUtils.showSingleButtonDialog(
                    getActivity(),
                    "Wrong Username? \uD83D\uDE2C",
                    "Text Team DTL!\nWe'll help you out!",
                    "Cool",
                    null
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the call in onStop(), which runs before super.onStop(), the reverse of this order.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
