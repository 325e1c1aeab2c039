/*
 * Shows a list of downs loaded from DataRepository and lets the user open, delete, mute, unmute or
 * unfriend from it. Loading goes through a DownsLoadTask, which reads on a background thread and
 * posts the result to the main thread, where the downs field and the HistoryAdapter are set
 * together. EventBus events, received between onStart and onStop, trigger either a reload or a
 * simple redraw. Small helper classes handle clicks and dialog answers and call back into the
 * package-private methods here. Each of those methods sends a server request and changes local
 * storage or state without waiting for the reply.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.MainActivity;
import com.quaronex.app.R;
import com.quaronex.app.adapters.HistoryAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.BackgroundTask;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.IdFunction;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownHistoryFragment extends ListenerFragment {
    /**
     * Serves both as the log tag and as the tag for every Volley request queued by this fragment.
     */
    private static final String TAG = DownHistoryFragment.class.getSimpleName();

    private ListView downList;
    private ImageButton backButton;
    private ImageButton settingsButton;
    private boolean userVisible;

    /**
     * Created with the fragment and attached to the list in onCreateView; they read adapter and
     * downs from this instance.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    private final View.OnClickListener settingsClickListener = new SettingsClickListener(this);

    /**
     * Package-private so the helper classes can read and write them; downs holds the list from the
     * last finished load and is null until the first one completes.
     */
    HistoryAdapter adapter;
    List<HydratedDown> downs;

    /**
     * One task instance is reused for every reload; reloadDowns only enqueues work on it.
     */
    private BackgroundTask loadTask = new DownsLoadTask(this);
    /**
     * Ensures the onboarding check runs at most once per fragment instance, however often
     * setUserVisible is called.
     */
    private AtomicBoolean onboardingChecked = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * No threadMode is given, so these handlers run on the posting thread; they only enqueue the
     * load task, which moves UI changes to the main thread itself.
     */
    @Subscribe
    public void onUpdate(Down down) {
        Logger.info(TAG, "IZOMBIE -- down received");
        reloadDowns();
    }

    @Subscribe
    public void onUpdate(Chat chat) {
        Logger.info(TAG, "IZOMBIE -- chat received");
        reloadDowns();
    }

    @Subscribe
    public void onUpdate(ChatUser chatUser) {
        Logger.info(TAG, "IZOMBIE -- chat user received");
        reloadDowns();
    }

    @Subscribe
    public void onUpdate(ChatMessage chatMessage) {
        Logger.info(TAG, "IZOMBIE -- chat message received");
        reloadDowns();
    }

    /**
     * Forced onto the main thread because it touches the adapter; it redraws existing rows without
     * reloading data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(AuthedUser authedUser) {
        Logger.info(TAG, "IZOMBIE -- authed user received");
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Location location) {
        Logger.info(TAG, "IZOMBIE -- location received");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events sent while stopped are missed;
        // onResume reloads anyway.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        downList.invalidate();
        // scrollToTopAndReload reloads and scrolls only when isResumed() is true at this point.
        scrollToTopAndReload(getActivity());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_down_history, container, false);

        downList = (ListView)rootView.findViewById(R.id.friend_list_list);
        backButton = (ImageButton)rootView.findViewById(R.id.back_button);
        settingsButton = (ImageButton)rootView.findViewById(R.id.settings_button);

        // The adapter exists only from here on; the main-thread handlers and setMuted rely on it,
        // and registration in onStart follows view creation.
        adapter = new HistoryAdapter(getActivity());
        downList.setAdapter(adapter);
        downList.setOnItemClickListener(itemClickListener);
        downList.setOnItemLongClickListener(itemLongClickListener);

        backButton.setOnClickListener(new MenuClickListener(this));
        settingsButton.setOnClickListener(settingsClickListener);

        TextView title = (TextView)rootView.findViewById(R.id.friends_dtl_title);
        // Uses the server-provided "downsPageTitle" constant, falling back to "DTLs".
        title.setText(ServerConstants.getConstant(getContext(), "downsPageTitle", "DTLs"));

        ServerSync.syncUser(rootView.getContext());

        // Starts the first load as soon as the view exists; onResume later triggers another.
        reloadDowns();

        return rootView;
    }

    /**
     * syncUser always runs. The reload and the jump back to the first row happen only when isResumed()
     * returns true.
     */
    public void scrollToTopAndReload(Context context) {
        ServerSync.syncUser(context);

        if (isResumed()) {
            reloadDowns();
            // downList is null until onCreateView has run.
            if (downList != null) {
                downList.setSelection(0);
            }
        }
    }

    /**
     * Confirming calls setMuted(user, true) through MuteConfirmCallback.
     */
    void showMuteDialog(final User user) {
        DialogUtils.showTwoButtonDialog(getView().getContext(),
          "Mute " + user.getName() + "?",
          "You won't get notifications for " + user.getFirstName() + "'s DTLs. " + user.getFirstName() + " won't know \uD83D\uDE09",
          "Cancel",
          "Mute",
          new MuteConfirmCallback(this, user)
        );
    }

    void showUnmuteDialog(final User user) {
        DialogUtils.showTwoButtonDialog(getView().getContext(),
          "Unmute " + user.getName() + "?",
          "You will get notifications for " + user.getFirstName() + "'s DTLs.",
          "Cancel",
          "Unmute",
          new UnmuteConfirmCallback(this, user)
        );
    }

    /**
     * The local muted flag and the row change at once, before the server answers; only a
     * successful response leads to requestUpdates via MuteResponseListener.
     */
    void setMuted(User user, boolean muted) {
        Request<String> muteFriendRequest = UserApi.constructMuteFriendRequest(
          user.getId(),
          muted,
          new MuteResponseListener(this), ApiHttpClient.SimpleLoggingErrorListener
        );

        ApiHttpClient.getInstance().addToRequestQueue(muteFriendRequest, TAG);

        user.setMuted(muted);
        adapter.notifyDataSetChanged();
    }

    void showRemoveFriendDialog(final User user) {
        DialogUtils.showTwoButtonDialog(getView().getContext(),
          "Remove " + user.getName() + " as a friend?",
          null,
          "Cancel",
          "Remove",
          new RemoveConfirmCallback(this, user)
        );
    }

    /**
     * Sends the unfriend request and, without waiting for it, deletes that user's downs from local
     * storage; a successful deletion reloads the list.
     */
    void removeFriend(final User user) {
        Request<String> removeFriendRequest = UserApi.constructRemoveFriendRequest(
          user.getId(),
          new RemoveResponseListener(this), ApiHttpClient.SimpleLoggingErrorListener
        );

        ApiHttpClient.getInstance().addToRequestQueue(removeFriendRequest, TAG);

        // Guava filter and transform return lazy views over downs, so ids are computed when
        // deleteDowns iterates; e.g. five loaded downs with two from this user yield exactly those
        // two ids.
        Collection downsToDelete = Collections2.filter(downs, new UserDownPredicate(this, user));
        Collection ids = Collections2.transform(downsToDelete, new IdFunction());

        ListenableFuture<Void> deleteFuture = DataRepository.getInstance(getContext())
          .deleteDowns(ids);

        Futures.addCallback(deleteFuture, new RemoveFutureCallback(this));
    }

    /**
     * Builds a message that depends on ownership, then shows the dialog on the main thread; only a
     * confirmed answer reaches hideDown.
     */
    void confirmDeleteDown(final HydratedDown down) {
        final String message;

        // The owner is found by comparing the down's user id with the stored current user's id.
        if (down.getUser().getId().equals(AppStore.getUser(getContext()).getId())) {
            message = String.format("Delete my Down to %s?", down.getDownTypeShortName());
        } else {
            message = String.format("Delete %s's Down to %s?", down.getUser().getName(), down.getDownTypeShortName());
        }

        ThreadHelper.postMain(new ConfirmDeleteRunnable(this, message, down));
    }

    /**
     * 'Delete' a down. In reality though we're just hiding the down from the current user.
     */
    void hideDown(final Down down) {
        // The server request and the local deletion run independently; the list reloads once the
        // local deletion succeeds, whatever the server answers.
        Request<String> hideDownRequest = UserApi.constructHideDownRequest(
          down.getId(),
          new HideDownResponseListener(this), ApiHttpClient.SimpleLoggingErrorListener
        );

        ApiHttpClient.getInstance().addToRequestQueue(hideDownRequest, TAG);

        ListenableFuture<Void> deleteFuture = DataRepository.getInstance(getContext())
          .deleteDowns(ImmutableList.of(down.getId()));

        Futures.addCallback(deleteFuture, new HideDownFutureCallback(this));
    }

    /**
     * Every reload in this fragment and its helpers goes through this single task.
     */
    final void reloadDowns() {
        loadTask.enqueue();
    }

    final void openMenu() {
        // Skipped when the fragment is detached; otherwise the host is cast to MainActivity.
        if (getActivity() != null) {
            ((MainActivity)getActivity()).openMenu();
        }
    }

    public void setUserVisible(boolean isVisible) {
        userVisible = isVisible;

        // compareAndSet lets only the first visible call check onboarding, and later calls skip
        // it.
        if (userVisible && onboardingChecked.compareAndSet(false, true)) {
            // The default of true treats a missing key as already seen, so the dialog appears only
            // when the stored value is false.
            if (!AppStore.getInstance(getContext())
                    .getBooleanOr(AppStore.hasSeenContextualOnboardingDownHistoryKey, true))
            {
                // Display the contextual onboarding dialog if it hasn't been seen yet.
                ThreadHelper.postMain(new ShowOnboardingRunnable(this));
            }
        }
    }

    /**
     * Wired to the back button, which opens the activity's menu instead of navigating back.
     */
    static class MenuClickListener implements View.OnClickListener {

        final DownHistoryFragment fragment;

        MenuClickListener(DownHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.openMenu();
        }
    }
}
