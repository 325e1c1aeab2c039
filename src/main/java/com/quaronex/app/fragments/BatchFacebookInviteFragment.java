/*
 * Shows the user's Facebook friends in batches sized to the on-screen friend cells, so they can
 * invite or skip a whole batch or invite one friend at a time. onCreateView fetches the invitable
 * friends asynchronously. Until they arrive, invitableFriends and selectedFriends stay null and
 * updateView shows the loading page. After that, every action changes selectedFriends and calls
 * updateView, which refills an empty batch from invitableFriends and picks the page to show. Batch
 * invites add points to the locally stored user and show a congratulation toast keyed by
 * inviteCount. EventBus score updates arrive only between onStart and onStop.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.AccessToken;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.FacebookInvitableFriend;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FacebookInviteHelper;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.views.RiseNumberTextView;
import com.quaronex.app.views.cells.BatchFacebookInvitableFriendCell;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class BatchFacebookInviteFragment extends ListenerFragment implements AuthedUserUpdater {
    public static final String TAG = BatchFacebookInviteFragment.class.getName();

    RiseNumberTextView scoreView;
    long score;
    private Button inviteButton;
    private TextView titleView;
    private TextView subtitleView;
    private ViewFlipper viewFlipper;

    private boolean showNextButton = false;

    List<FacebookInvitableFriend> invitableFriends = null; // null means to show loading indicator
    List<FacebookInvitableFriend> selectedFriends = null; // null means to show loading indicator, empty means to show completion

    private LinearLayout friendsLayout;
    /**
     * Filled in onCreateView with the direct children of friendsLayout that are friend cells; its
     * size caps how many friends one batch holds.
     */
    private List<BatchFacebookInvitableFriendCell> friendCells;

    private CircleImageView profilePictureView;

    private Button skipButton;

    AccessToken accessToken;

    /**
     * Counts batch invites since the batch run was last reset; it picks the congratulation list
     * and appears as the "(+n)" prefix of the toast.
     */
    int inviteCount = 0;

    /**
     * Records the whole current batch with mode 3, then empties it so updateView pulls the next
     * batch, and resets the invite streak.
     */
    private final View.OnClickListener skipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FacebookInviteHelper.inviteFriendsWithRecord(v.getContext(), accessToken, selectedFriends, 3, false);

            // The batch must be emptied before updateView, because a refill happens only when
            // selectedFriends is empty.
            selectedFriends.clear();
            updateView();

            inviteCount = 0;
        }
    };

    /**
     * Records the batch with mode 5, adds each friend's points to the local score and saves that
     * score into the stored user.
     */
    private final View.OnClickListener inviteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            FacebookInviteHelper.inviteFriendsWithRecord(v.getContext(), accessToken, selectedFriends, 5, false);
            // Granted points
            for (FacebookInvitableFriend facebookFriend : selectedFriends) {
                score += FacebookInviteHelper.getInvitePoints(v.getContext(), facebookFriend);
            }
            // The stored user is fetched again and written back with the new score rather than
            // held, so the saved copy keeps any other changes made since.
            AuthedUser user = AppStore.getUser(v.getContext());
            user.setScore(score);
            AppStore.setUser(v.getContext(), user);

            // Show congratulations
            inviteCount++;

            // Runs after the increment, so the first invite looks up key "1" and shows "(+1)".
            showCongratulations();

            // Emptying the batch makes the following updateView move the next friends out of
            // invitableFriends, or show the done page when none are left.
            selectedFriends.clear();
            updateView();
        }
    };

    public static BatchFacebookInviteFragment newInstance(AccessToken accessToken) {
        return newInstance(accessToken, false);
    }

    /**
     * The bundle keys written here are the ones onCreate reads back, so the two places must stay
     * in step.
     */
    public static BatchFacebookInviteFragment newInstance(AccessToken accessToken, boolean showNextButton) {
        BatchFacebookInviteFragment fragment = new BatchFacebookInviteFragment();
        Bundle args = new Bundle();
        args.putParcelable("facebook_access_token", accessToken);
        args.putBoolean("show_next_button", showNextButton);
        fragment.setArguments(args);
        return fragment;
    }

    public BatchFacebookInviteFragment() {
        // Required empty public constructor
    }

    /**
     * Runs on the main thread because it animates scoreView. It receives events only between
     * registration in onStart and unregistration in onStop.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void update(AuthedUser user) {
        // Overwriting the field means later invites add their points to this server value rather
        // than to a stale local total.
        score = user.getScore();
        scoreView.setNumber(score).setDuration(1000L).startAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null, which holds when the fragment comes from
        // newInstance.
        showNextButton = getArguments().getBoolean("show_next_button", false);
        accessToken = getArguments().getParcelable("facebook_access_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_batch_facebook_invite, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.view_switcher);
        friendsLayout = (LinearLayout) view.findViewById(R.id.friends_layout);
        profilePictureView = (CircleImageView) view.findViewById(R.id.score_profile_picture);
        scoreView = (RiseNumberTextView) view.findViewById(R.id.score);
        skipButton = (Button) view.findViewById(R.id.skip_button);

        inviteButton = (Button) view.findViewById(R.id.invite_button);

        friendCells = Lists.newArrayList();
        // Only direct children are checked, so cells nested inside another layout are not picked
        // up.
        for (int i = 0; i < friendsLayout.getChildCount(); i++) {
            View child = friendsLayout.getChildAt(i);
            if (child instanceof BatchFacebookInvitableFriendCell) {
                friendCells.add((BatchFacebookInvitableFriendCell) child);
            }
        }

        TextView doneButton = (TextView) view.findViewById(R.id.done_button);
        if (showNextButton) {
            doneButton.setText("Next");

            // hack
            if (doneButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) doneButton.getLayoutParams()).gravity = Gravity.RIGHT;
            }

            doneButton.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtils.clearAllFragments(getActivity());
                }
            });
        }
        else {
            doneButton.setText("Done");

            // hack
            if (doneButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) doneButton.getLayoutParams()).gravity = Gravity.LEFT;
            }

            doneButton.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchBackPressed();
                }
            });
        }

        // Seeds the score from the stored user so the first batch invite adds to the saved total.
        score = AppStore.getUser(getContext()).getScore();
        scoreView.setNumber(score).setDuration(1000L).startAnimation();

        // The callback sets invitableFriends and creates an empty selectedFriends list. That empty
        // list lets the next updateView fill the first batch.
        FacebookInviteHelper.fetchInvitableFriends(view.getContext(), accessToken, new Response.Listener<List<FacebookInvitableFriend>>() {
            @Override
            public void onResponse(List<FacebookInvitableFriend> facebookFriends) {
                BatchFacebookInviteFragment.this.invitableFriends = facebookFriends;
                BatchFacebookInviteFragment.this.selectedFriends = Lists.newArrayList();
                updateView();
            }
        });

        // Runs before the fetch returns, so both lists are still null and the loading page shows.
        updateView();

        // Clears the "show batch invite" flag in the stored user and tells the server, each time
        // the view is created.
        markBatchInviteShown();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, which limits the update
        // subscriber to the visible period.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Rebuilds the screen from the two lists. Either list null shows page 2 (loading). An empty
     * batch after any refill shows page 1 (done). Otherwise page 0 shows the batch, and the
     * buttons are wired up only in that state.
     */
    final void updateView() {
        com.squareup.picasso.Picasso.with(getContext())
                .load(AppStore.getUser(getContext()).getProfilePictureUrl())
                .noFade()
                .into(profilePictureView);

        if ((selectedFriends == null || invitableFriends == null)) {
            viewFlipper.setDisplayedChild(2);
            inviteButton.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            // Removing the listeners while loading or done keeps the hidden buttons from acting on
            // a null or empty batch.
            inviteButton.setOnClickListener(null);
            skipButton.setOnClickListener(null);

            titleView.setText("Invite friends to the app");
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            if (selectedFriends.isEmpty() && !invitableFriends.isEmpty()) {
                // Worked example with 3 cells and 7 invitable friends: the first batch takes
                // friends 0 to 2 and leaves 4. The next takes 3 and leaves 1, and the last takes
                // that 1.
                int count = Math.min(friendCells.size(), invitableFriends.size());
                selectedFriends.addAll(invitableFriends.subList(0, count));
                // Clearing the subList view removes those friends from the backing list, so each
                // friend is offered only once.
                invitableFriends.subList(0, count).clear();
            }

            if (selectedFriends.isEmpty()) {
                viewFlipper.setDisplayedChild(1);
                inviteButton.setVisibility(View.INVISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                inviteButton.setOnClickListener(null);
                skipButton.setOnClickListener(null);

                titleView.setText("\ud83c\udfc6\ud83d\ude4c\ud83d\ude4f ALL DONE!!! \ud83c\udf7b\ud83d\ude04\ud83c\udf89");
                subtitleView.setVisibility(View.INVISIBLE);
            }
            else {
                viewFlipper.setDisplayedChild(0);
                inviteButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                inviteButton.setOnClickListener(inviteListener);
                skipButton.setOnClickListener(skipListener);

                titleView.setText("Invite friends to the app");
                subtitleView.setVisibility(View.VISIBLE);

                // Hides every cell and then shows the first selectedFriends.size() of them. The
                // batch is never larger than the cell list, because it is filled only when empty
                // and with at most friendCells.size() entries.
                for (BatchFacebookInvitableFriendCell friendCell : friendCells) {
                    friendCell.setVisibility(View.GONE);
                }
                for (int i = 0; i < selectedFriends.size(); i++) {
                    BatchFacebookInvitableFriendCell friendCell = friendCells.get(i);
                    final FacebookInvitableFriend friend = selectedFriends.get(i);

                    friendCell.setVisibility(View.VISIBLE);
                    friendCell.setFacebookFriend(friend);
                    // Each cell records only its own friend with mode 4 and drops that friend from
                    // the batch. When the last one goes, the streak resets and updateView refills
                    // the batch.
                    friendCell.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FacebookInviteHelper.inviteFriendsWithRecord(v.getContext(), accessToken, ImmutableList.of(friend), 4, false);

                            selectedFriends.remove(friend);

                            if (selectedFriends.isEmpty()) {
                                inviteCount = 0;
                            }

                            updateView();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the message centred vertically, 150 pixels down, and cancels it after one second. The
     * Handler binds to the calling thread's looper, which is the main thread when this is called
     * from the click listener.
     */
    final void showCongratulations() {
        String congratulationsMessage = getCongratulationsMessage();
        if (congratulationsMessage != null) {
            final Toast toast = Toast.makeText(getActivity(), congratulationsMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1000L);
        }
    }

    private String getCongratulationsMessage() {
        String result = null;

        // Messages are grouped by invite count as a decimal string. With inviteCount 2 the lookup
        // uses "2" and falls back to "0", then one entry is chosen at random and shown as "(+2)
        // text". The method returns null, so no toast appears, when there is no message map.
        Map<String, List<String>> messages = ServerConstants.getCongratulationsMessages(getContext());
        if (messages != null) {
            List<String> congratulationMessages = messages.get(String.valueOf(inviteCount));
            if (congratulationMessages == null) {
                congratulationMessages = messages.get(String.valueOf(0));
            }

            result = "(+" + inviteCount + ") " + congratulationMessages.get(new Random().nextInt(congratulationMessages.size()));
        }

        return result;
    }

    private void markBatchInviteShown() {
        // set user local
        AuthedUser user = AppStore.getUser(getContext());
        user.setShouldShowBatchFacebookInvite(false);
        AppStore.setUser(getContext(), user);

        // update server
        Request<String> req = UserApi.constructSetShownFacebookBatchInviterRequest(ApiHttpClient.SimpleLoggingListener, ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(req, TAG);
    }
}
