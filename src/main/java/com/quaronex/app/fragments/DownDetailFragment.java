/*
 * Shows a down with one row per chat. The adapter's row 0 is the down itself. Data events (Chat,
 * Down, ChatMessage, ChatUser, User) arrive on EventBus background threads. There reload blocks on
 * the repository future and posts show() to the main thread. Location and AuthedUser events arrive
 * on the main thread and only redraw the rows, because they change no data. The fragment receives
 * events only from onStart to onStop. Tapping a chat row replaces this screen with
 * DownChatFragment for that chat.
 */
package com.quaronex.app.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.adapters.DownChatAdapter;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.Chat;
import com.quaronex.app.data.models.ChatMessage;
import com.quaronex.app.data.models.ChatUser;
import com.quaronex.app.data.models.Down;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ThreadHelper;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A down with several chats: the down on top, then one row per chat; a tap opens that chat.
 */
public class DownDetailFragment extends ListenerFragment {
    public static final String TAG = DownDetailFragment.class.getSimpleName();

    /**
     * Must be non-null: reload reads its id and show() reads its chats.
     */
    HydratedDown down;
    private DownChatAdapter adapter;

    public static DownDetailFragment newInstance(HydratedDown down) {
        DownDetailFragment fragment = new DownDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("down", down);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Repository changes arrive on a background thread, where the down is read again.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdate(Chat chat) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdate(Down down) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdate(ChatMessage chatMessage) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdate(ChatUser chatUser) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdate(User user) {
        reload();
    }

    /**
     * Distances and the user's own state only need a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Location location) {
        // Safe to call without a null check, because the fragment registers in onStart, which
        // comes after onCreateView has set the adapter.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(AuthedUser user) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        down = (HydratedDown) getArguments().getSerializable("down");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_down_detail, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new DownChatAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row 0 is the down itself.
                if (position > 0) {
                    // Rows after 0 hold the down's chats, so getItem there returns a HydratedChat.
                    FragmentUtils.replaceFragment(getActivity(),
                            DownChatFragment.newInstance(down, (HydratedChat) adapter.getItem(position)), true);
                }
            }
        });
        // Runs after the adapter is set, because show() fills it.
        show(down);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Blocks the calling background thread on the repository, then shows the down on the main
     * thread. A down that can't be read keeps the one shown.
     */
    final void reload() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            // get() blocks until the repository answers. This is acceptable only because every
            // caller runs on an EventBus ASYNC thread; calling it on the main thread would stall
            // the UI.
            final HydratedDown loaded = DataRepository.getInstance(context).getDown(down.getId()).get();
            if (loaded != null) {
                ThreadHelper.postMain(new Runnable() {
                    @Override
                    public void run() {
                        show(loaded);
                    }
                });
            }
        } catch (InterruptedException | ExecutionException e) {
            Logger.logError(e);
        }
    }

    final void show(HydratedDown down) {
        this.down = down;
        // The chats are copied into a new list, so the adapter never holds the down's own
        // collection.
        adapter.setData(down, Lists.newArrayList(down.getChats()));
    }
}
