/*
 * Base for a step-by-step invite screen. Subclasses supply the content view, header, goal and
 * points per step, while this class drives the buttons, the animated score and the state labels.
 * create picks the Facebook or contacts subclass from the current access token, and show places it
 * in a host's child container. progress counts steps passed with Next, inviteCount counts invites
 * sent, and score is a running total written back to the stored user. While the fragment is
 * started, AuthedUser events update the score display.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.AccessToken;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.RandomEmoji;
import com.quaronex.app.views.RiseNumberTextView;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class InviteFragment extends ListenerFragment {
    static final String TAG = InviteFragment.class.getName();
    private TextView headerLabel;
    private FrameLayout contentLayout;
    private View contentView;
    private ImageButton inviteBackButton;

    private TextView nextButton;
    private TextView inviteButton;
    private RiseNumberTextView scoreView;
    private ImageView scoreEmojiView;
    private TextView contentLabel;
    /**
     * Index of the current step. Next raises it, back lowers it but not below 0, and updateUi
     * compares it with getInviteGoal().
     */
    private int progress = 0;
    /**
     * Seeded from the stored user in onCreateView, replaced by AuthedUser events, and raised by
     * onInviteSent.
     */
    private long score;
    /**
     * Counts invites sent in this instance. Back never lowers it, and it selects the
     * congratulations message list.
     */
    private int inviteCount;

    public static InviteFragment create(int inviteSource) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        // The Facebook variant is used only when the current token is non-null and not expired;
        // otherwise the contacts variant.
        return isLoggedIn ? InviteFacebookFragment.newInstance(accessToken, inviteSource) : InviteContactsFragment.newInstance(inviteSource);
    }

    /**
     * Subclass hooks. updateUi calls hasMoreInvites, getInviteGoal and onInviteProgress;
     * onInviteSent calls getPointsForInvite with progress; onNextClicked calls onInviteCompleted
     * before advancing.
     */
    abstract protected String getHeaderText();
    abstract public View createInviteContent(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState);
    abstract protected boolean hasMoreInvites();
    abstract protected int getInviteGoal();
    abstract protected int getPointsForInvite(int index);

    abstract protected void onInviteProgress(int index);
    abstract protected void onInviteCompleted(int index);

    /**
     * Takes the event's score for both the field and the 1000 ms count-up, and leaves the stored
     * user untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(AuthedUser user) {
        score = user.getScore();
        scoreView
                .setNumber(score)
                .setDuration(1000)
                .startAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        scoreView = (RiseNumberTextView) view.findViewById(R.id.score);
        scoreEmojiView = (ImageView) view.findViewById(R.id.score_emoji);
        headerLabel = (TextView) view.findViewById(R.id.header_label);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        contentLabel = (TextView) view.findViewById(R.id.content_label);

        contentLabel.setVisibility(View.GONE);

        // addView throws if the returned view already has a parent, so createInviteContent must
        // return it unattached.
        contentView = createInviteContent(inflater, contentLayout, savedInstanceState);
        contentLayout.addView(contentView);

        inviteBackButton = (ImageButton) view.findViewById(R.id.invite_back_button);
        inviteBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUndoInvite();
            }
        });
        inviteButton = (TextView) view.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteSent();
            }
        });
        nextButton = (TextView) view.findViewById(R.id.invite_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        score = AppStore.getUser(getContext()).getScore();
        scoreView
                .setNumber(score)
                .setDuration(1000)
                .startAnimation();

        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClicked();
            }
        });

        scoreEmojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClicked();
            }
        });

        headerLabel.setText(getHeaderText());
        loadCongratulationsMessages();

        // Opening the view marks the prompt as shown locally and on the server, whether or not an
        // invite is sent. The Friends tab's box (source 16) is built with the pager, before the
        // onboarding chain reaches the invite page, so it leaves the prompt pending.
        if (getArguments().getInt("INVITE_SOURCE") != 16) {
            markInvitePromptShown();
        }

        // The screen starts in the looking state with both buttons invisible, and content appears
        // only once updateUi runs.
        showLookingState();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so score events are missed while the fragment
        // is stopped; onResume rereads the stored score to catch up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        scoreView
                .setNumber(AppStore.getUser(getContext()).getScore())
                .setDuration(1000)
                .startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks one of three states. With no more invites, it shows the looking state. With progress
     * at or past the goal, it shows all done. Otherwise it shows the content for the current step.
     * Example with goal 3: progress 0 hides the back button and shows step 0, and progress 3 shows
     * all done.
     */
    protected void updateUi() {
        if (hasMoreInvites()) {
            if (progress == 0) {
                inviteBackButton.setClickable(false);
                inviteBackButton.setVisibility(View.INVISIBLE);
            } else {
                inviteBackButton.setClickable(true);
                inviteBackButton.setVisibility(View.VISIBLE);
            }
            if (progress >= getInviteGoal()) {
                showAllDoneState();
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentLabel.setVisibility(View.GONE);
                onInviteProgress(progress);
                nextButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.VISIBLE);
            }
        } else {
            showLookingState();
        }
    }

    /**
     * Also hides the back button, so this class offers no way back out of the all-done state.
     */
    protected void showAllDoneState() {
        contentLabel.setText("\uD83C\uDF89\uD83D\uDC4C\uD83D\uDE4C All done! \uD83C\uDF89\uD83D\uDC4D\uD83D\uDC6F");
        contentLabel.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        inviteButton.setVisibility(View.GONE);
        inviteBackButton.setVisibility(View.GONE);
    }

    /**
     * Back button visibility is left as it was.
     */
    protected void showLookingState() {
        contentLabel.setText(RandomEmoji.randomEmoji() + " Looking for lunchers!");
        contentLabel.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        inviteButton.setVisibility(View.INVISIBLE);
    }

    private void onInviteSent() {
        // Sending adds points for the current step and increments inviteCount but leaves progress
        // unchanged; only onNextClicked advances. The score goes to the stored user so others
        // read the new value.
        int points = getPointsForInvite(progress);
        inviteCount++;

        // The toast is built after the increment, so the first invite looks up the message key
        // "1".
        showCongratulationsToast();
        // Example: at progress 2, if getPointsForInvite(2) returns 12, a score of 100 becomes 112
        // and the stored user is saved with 112.
        score += points;
        AuthedUser user = AppStore.getUser(getContext());
        user.setScore(score);
        AppStore.setUser(getContext(), user);
        updateUi();
    }

    private void onUndoInvite() {
        // Only the step goes back; inviteCount and score are not reduced.
        progress = Math.max(progress - 1, 0);
        updateUi();
    }

    final void onNextClicked() {
        // onInviteCompleted receives the step being left, and only then does progress move on.
        // With goal 3, the Next that takes progress from 2 to 3 leads to the all-done state.
        onInviteCompleted(progress);

        progress++;
        updateUi();
    }

    /**
     * Keys are invite counts written as strings, and key "0" holds the default list. When this is
     * null, no congratulations toast is shown.
     */
    private Map<String, List<String>> congratulationsMessages;

    private void loadCongratulationsMessages() {
        congratulationsMessages = ServerConstants.getCongratulationsMessages(getContext());
    }

    final void onInfoClicked() {
        showPointsInfoToast(getContext());
    }

    public static int getPointsPerInvite(Context context) {
        final String s = ServerConstants.getConstant(context, "pointsPerInvite");
        if (s != null) {
            // A constant that is not numeric makes Integer.valueOf throw NumberFormatException. An
            // absent constant falls back to 12.
            return Integer.valueOf(s);
        } else {
            return 12;
        }
    }

    /**
     * Shows nothing unless both the message constant and the context exist. The custom-view toast
     * is centered vertically with a 150 px downward offset and is cancelled after 1250 ms, before
     * LENGTH_SHORT would end it.
     */
    public static void showPointsInfoToast(Context context) {
        final String message = ServerConstants.getConstant(context, "pointsInfoToastMessage");
        if (message != null && context != null) {
            final View toastView = LayoutInflater.from(context)
                    .inflate(R.layout.points_toast, null);
            final TextView inviteTextView = (TextView) toastView.findViewById(R.id.toast_text);
            inviteTextView.setText(message);
            final Toast msg = new Toast(context);
            msg.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            msg.setDuration(Toast.LENGTH_SHORT);
            msg.setView(toastView);
            msg.show();

            // new Handler() binds to the calling thread's looper, so this method must run on a
            // thread that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    msg.cancel();
                }
            }, 1250);
        }
    }

    private void showCongratulationsToast() {
        final String congratulationsMessage = buildCongratulationsMessage();

        if (congratulationsMessage != null) {
            final Toast toast = Toast.makeText(getActivity(), congratulationsMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.show();

            final Handler handler = new Handler();
            // Cancelling after 1000 ms cuts the toast short, just as the points toast is cut
            // short.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1000);
        }
    }

    /**
     * Uses the list for the current inviteCount and falls back to key "0". Example: with
     * inviteCount 3 and only keys "0" and "1", it returns "(+3) " plus a random entry from the "0"
     * list. The "0" list has to exist and be non-empty for any count that has no list of its own.
     */
    private String buildCongratulationsMessage() {

        if (congratulationsMessages == null) {
            return null;
        }
        // Fetch list of our possible messages
        List<String> possibleMessages = congratulationsMessages.get(String.valueOf(inviteCount));

        if (possibleMessages == null) {
            possibleMessages = congratulationsMessages.get(String.valueOf(0/* 0 key is the default */));
        }

        // The "(+N)" prefix shows how many invites were sent, not how many points were earned.
        String invitesText = "(+" + inviteCount + ") ";

        // Grab a random message from possible messages
        final Random random = new Random();
        final int index = random.nextInt(possibleMessages.size());
        return invitesText + possibleMessages.get(index);
    }

    /**
     * Clears the local flag and saves the user before queuing the server call. The call passes 1
     * and has only a success listener, which logs.
     */
    private void markInvitePromptShown() {
        AuthedUser user = AppStore.getUser(getContext());
        user.setShouldShowIndividualInvite(false);
        AppStore.setUser(getContext(), user);
        Request r = UserApi.constructSetShownInvitePrompt(1, new Response.Listener<String>() {
            @Override public void onResponse(String result) {
                Logger.info(TAG, "Successfully set shown invite prompt!");
            }
        });
        ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
    }

    /**
     * Does nothing when decorView is null or host.getActivity() is null or finishing.
     */
    public static void show(View decorView, Fragment host, int inviteSource, boolean shouldFakeFade) {
        if (decorView == null) {
            return;
        }
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            return;
        }
        InviteFragment fragment = InviteFragment.create(inviteSource);
        // commit() schedules the replace rather than applying it at once, and the host's layout
        // must contain the invite_fragment container.
        host.getChildFragmentManager().beginTransaction()
                .replace(R.id.invite_fragment, fragment)
                .commit();

        if (shouldFakeFade) {
            // decorView must contain the invite_fragment view, because the animation is started on
            // it without a check.
            final View view = decorView.findViewById(R.id.invite_fragment);
            // Slides the container up from one full height of its own below its place to rest,
            // over 200 ms.
            TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            slideUp.setDuration(200);
            view.startAnimation(slideUp);
        }
    }
}
