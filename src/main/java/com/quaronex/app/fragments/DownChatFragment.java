/*
 * Shows one down's chat. onCreate reads the down and chat from the arguments. onCreateView builds
 * the map cell, the message list and the buttons, then draws them through show(). From onStart to
 * onStop every repository event calls reload, which fetches the chat and its down together and
 * posts show() to the main thread. Sending and liking queue Volley requests under TAG, and their
 * answers feed back into show() or into a user sync. While the fragment is resumed, AppConfig
 * holds the open chat's id.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.quaronex.app.AppConfig;
import com.quaronex.app.R;
import com.quaronex.app.adapters.MessageAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedChatMessage;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.prefs.AppStore;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.LocationTracker;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ThreadHelper;
import com.quaronex.app.views.cells.ChatMapCallbacks;
import com.quaronex.app.views.cells.ChatMapCell;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The chat of a down: the down, the chat map and the messages, newest at the bottom, with a box to
 * send a message. A down without a chat of the user's gets one with its sender from the first
 * message.
 */
public class DownChatFragment extends ListenerFragment {
    public static final String TAG = DownChatFragment.class.getSimpleName();

    /**
     * May be null when the chat was opened without a down; show() then fills it from the
     * repository.
     */
    HydratedDown down;
    /**
     * Stays null until a chat exists. Until then reload does nothing and sendMessage writes to the
     * down instead.
     */
    HydratedChat chat;

    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private ChatMapCell mapCell;
    private EditText messageInput;
    private Button likeButton;
    /**
     * Starts false on every creation and is not read from the down. It changes only when the
     * server accepts a like request.
     */
    private boolean liked = false;

    public static DownChatFragment newInstance(HydratedDown down) {
        return newInstance(down, null);
    }

    /**
     * The down may be null (a chat opened from a notification); it is then read from the chat.
     */
    public static DownChatFragment newInstance(HydratedDown down, HydratedChat chat) {
        DownChatFragment fragment = new DownChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("down", down);
        args.putSerializable("chat", chat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any change in the repository may touch this chat, so each one reloads it. They run on the
     * posting thread; reload only queues the lookup.
     */
    @Subscribe
    public void onUpdate(Down down) {
        reload();
    }

    @Subscribe
    public void onUpdate(Chat chat) {
        reload();
    }

    @Subscribe
    public void onUpdate(ChatMessage chatMessage) {
        reload();
    }

    @Subscribe
    public void onUpdate(ChatUser chatUser) {
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        down = (HydratedDown) getArguments().getSerializable("down");
        chat = (HydratedChat) getArguments().getSerializable("chat");
        // A down opened from its notification shows its one chat, as a tap on its history row does.
        if (chat == null && down != null && down.getChats().size() == 1) {
            chat = down.getChats().get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_down_chat, container, false);

        mapCell = new ChatMapCell(view.getContext());
        mapCell.setLocationHelper(LocationTracker.getInstance(getActivity()));
        mapCell.setActionHandler(new ChatMapCallbacks() {
            @Override
            public void onHelpClicked() {
                FragmentUtils.showDialogFragment(getActivity(), new LocationWalkthroughFragment());
            }

            @Override
            public void onEnableLocationClicked() {
                FragmentUtils.showDialogFragment(getActivity(), new EnableLocationFragment());
            }
        });
        // The map follows this fragment's lifecycle from here on; onCreate has already passed.
        addListener(mapCell);
        mapCell.onCreate(savedInstanceState);

        adapter = new MessageAdapter(getActivity(), mapCell);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter lists the newest message first, so the list is laid out from the bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);

        messageInput = (EditText) view.findViewById(R.id.message_input);
        view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        view.findViewById(R.id.members_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMembers();
            }
        });
        likeButton = (Button) view.findViewById(R.id.like_button);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLiked(!liked);
            }
        });

        // Must run after the adapter, the list and the map cell exist, because show() uses all
        // three.
        show(chat, down);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events reach the fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No notification is posted for the chat on screen.
        AppConfig.getInstance().setOpenChatId(chat == null ? null : chat.getId());
        reload();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so notifications for this chat resume as soon as it leaves
        // the screen.
        AppConfig.getInstance().setOpenChatId(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Reads the chat and its down again from the repository; nothing to read before the chat
     * exists.
     */
    void reload() {
        final Context context = getContext();
        if (context == null || chat == null) {
            return;
        }
        DataRepository repository = DataRepository.getInstance(context);
        // allAsList fails as a whole if either lookup fails. Its results keep the order of the
        // arguments, so index 0 is the chat and index 1 is the down.
        Futures.addCallback(Futures.allAsList(repository.getChat(chat.getId()), repository.getDown(chat.getDownId())),
                new FutureCallback<List<Serializable>>() {
                    @Override
                    public void onSuccess(final List<Serializable> chatAndDown) {
                        // The callback may run off the main thread, and show() touches views, so
                        // the call is posted to the main thread.
                        ThreadHelper.postMain(new Runnable() {
                            @Override
                            public void run() {
                                // Either value may be null; show() then keeps the one already
                                // shown.
                                show((HydratedChat) chatAndDown.get(0), (HydratedDown) chatAndDown.get(1));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.logError(t);
                    }
                });
    }

    /**
     * A null chat or down keeps the one shown; the view must exist.
     */
    final void show(HydratedChat chat, HydratedDown down) {
        if (chat != null) {
            this.chat = chat;
            // Without this check, a reload finishing while the fragment is paused would mark the
            // chat as open again after onPause has cleared it.
            if (isResumed()) {
                AppConfig.getInstance().setOpenChatId(chat.getId());
            }
        }
        if (down != null) {
            this.down = down;
        }
        // A missing chat or a null message list is drawn as an empty list.
        List<HydratedChatMessage> messages = this.chat == null || this.chat.getMessages() == null
                ? Collections.<HydratedChatMessage>emptyList() : this.chat.getMessages();
        adapter.setMessages(this.down, messages);
        // The newest message, at position 0, stays in sight.
        recyclerView.scrollToPosition(0);
        mapCell.setChat(this.chat);
    }

    /**
     * Sends the typed text to the chat, or to the down's sender when there is no chat yet; the
     * answer holds the chat with the new message.
     */
    final void sendMessage() {
        // Trimmed, so text of only spaces counts as empty and nothing is sent.
        final String text = messageInput.getText().toString().trim();
        if (text.isEmpty() || (chat == null && down == null)) {
            return;
        }
        // The application context outlives the fragment; the listener may fire after the fragment
        // is gone.
        final Context context = getContext().getApplicationContext();
        Response.Listener<UserApi.SendChatMessageResponse> listener = new Response.Listener<UserApi.SendChatMessageResponse>() {
            @Override
            public void onResponse(UserApi.SendChatMessageResponse response) {
                // getView is null once the view is destroyed, and show() needs the views. The
                // repository is still asked for updates either way.
                if (getView() != null) {
                    show(response.getChat(), null);
                }
                DataRepository.getInstance(context).requestUpdates();
            }
        };
        // With no chat yet, the message goes to the down. The response's chat then becomes the one
        // shown, so later sends and reloads use it.
        Request<UserApi.SendChatMessageResponse> request = chat != null
                ? UserApi.constructSendChatMessageRequest(chat.getId(), text, listener, ApiHttpClient.SimpleLoggingErrorListener)
                : UserApi.constructSendDownChatMessageRequest(down.getId(), text, listener, ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        // Cleared as soon as the request is queued, not when the server answers.
        messageInput.setText("");
    }

    /**
     * The members and their places, in the group admin dialog; the sender of the down manages it.
     */
    final void showMembers() {
        if (chat == null || down == null) {
            return;
        }
        // The owner flag lets the admin dialog offer management only to the user who sent the
        // down.
        boolean isOwner = AppStore.getUser(getContext()).getId() == down.getUserId();
        FragmentUtils.showDialogFragment(getActivity(),
                GroupAdminFragment.newInstance(down.getGroupableUsers(), chat, isOwner));
    }

    /**
     * Likes or unlikes the down; a like earns points, so the user is synced for the new score.
     */
    final void setLiked(final boolean isLiked) {
        if (down == null) {
            return;
        }
        Request<UserApi.SetIsLikedResponse> request = UserApi.constructSetIsLikedRequest(down.getId(), isLiked,
                new Response.Listener<UserApi.SetIsLikedResponse>() {
                    @Override
                    public void onResponse(UserApi.SetIsLikedResponse response) {
                        // liked and the label change only in the success listener, so a failed
                        // request leaves the button as it was.
                        liked = isLiked;
                        likeButton.setText(liked ? "Liked" : "Like");
                        ServerSync.syncUser(likeButton.getContext());
                    }
                }, ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }
}
