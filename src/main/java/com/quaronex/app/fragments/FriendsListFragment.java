/*
 * Shows friends in a list that ends with an invite footer, filling it from the cached snapshot in
 * onViewCreated and replacing its contents with each FriendsSnapshot event received between
 * onStart and onStop. A long press on a friend offers unfriend and mute or unmute. Each choice
 * asks for confirmation, then changes the adapter or the User at once and queues a request through
 * ApiHttpClient under TAG. The title bar has a close button and a help button that opens the
 * friends FAQ or falls back to ShareHelper.fetchTeamNumbers with a prefilled question.
 */
package com.quaronex.app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.adapters.UserAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.DataRepository;
import com.quaronex.app.data.models.FaqSection;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.data.models.User;
import com.quaronex.app.util.BooleanCallback;
import com.quaronex.app.util.DialogUtils;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.FriendsCacheManager;
import com.quaronex.app.util.FriendsSnapshot;
import com.quaronex.app.util.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsListFragment extends ListenerFragment {

  static final String TAG = FriendsListFragment.class.getSimpleName();

  UserAdapter adapter;
  private ListView listView;
  private View footer;
  private Button inviteButton;
  private ImageButton closeButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_all_friends_list, container, false);

    listView = (ListView)rootView.findViewById(R.id.all_friend_list_list_view);
    // Inflated without a parent because the ListView adds it as a footer row; the invite button is
    // looked up in this footer, not in rootView.
    footer = View.inflate(getActivity(), R.layout.friends_list_list_footer, null);

    closeButton = (ImageButton)rootView.findViewById(R.id.close_view);
    inviteButton = (Button)footer.findViewById(R.id.invite_friends);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatchBackPressed();
      }
    });
    inviteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ShareHelper.shareInvite(getActivity());
      }
    });

    // The footer becomes one extra row after the last friend, which is why the long-click handler
    // checks the position against adapter.getCount().
    listView.addFooterView(footer);

    // Starts with an empty list; onViewCreated and onUpdate fill it.
    adapter = new UserAdapter(getActivity(), 0, Lists.newArrayList());
    listView.setAdapter(adapter);

    // listen for long clicks in the friendlist. This brings up a dialog that allows you to unfriend, mute or unmute.
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The invite footer sits one past the last friend and has no friend to act on.
        if (position >= adapter.getCount()) {
          return false;
        }
        final User item = adapter.getItem(position);
        // The second label follows the current mute state, so the menu never offers both Mute and
        // Unmute; the click handler matches on these exact strings, so a renamed label must also
        // change there.
        final String[] options = new String[]{
                "Unfriend",
                item.isMuted() ? "Unmute" :"Mute"
        };

      new AlertDialog.Builder(getActivity())
              .setTitle(item.getName())
              .setItems(options, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    if (options[which].equals("Unfriend")) {
                      DialogUtils.showTwoButtonDialog(getView().getContext(), "Remove " + item.getName() + " as a friend?", null, "Cancel", "Remove", new BooleanCallback() {
                        @Override
                        public void onResult(boolean confirmed) {
                          if (confirmed) {
                            // If the request fails, the friend is still gone locally until a later
                            // FriendsSnapshot replaces the list.
                            adapter.remove(item);
                            Request<String> r = UserApi.constructRemoveFriendRequest(item.getId(), ApiHttpClient.SimpleLoggingListener, ApiHttpClient.SimpleLoggingErrorListener);
                            ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
                            // NOTE: This does an optimistic update and also sends a fire-and-forget network request.
                          }
                        }
                      });
                    } else if (options[which].equals("Mute")){
                      DialogUtils.showTwoButtonDialog(getView().getContext(), "Mute " + item.getName() + "?", "You won't get notifications for " + item.getFirstName() + "\'s DTLs. " + item.getFirstName() + " won\'t know \uD83D\uDE09", "Cancel", "Mute", new BooleanCallback() {
                        @Override
                        public void onResult(boolean confirmed) {
                          if (confirmed) {
                            setFriendMuted(item, true);
                          }
                        }
                      });
                    } else if (options[which].equals("Unmute")){
                      DialogUtils.showTwoButtonDialog(getView().getContext(), "Unmute " + item.getName() + "?", "You will get notifications for " + item.getFirstName() + "\'s DTLs.", "Cancel", "Unmute", new BooleanCallback() {
                        @Override
                        public void onResult(boolean confirmed) {
                          if (confirmed) {
                            setFriendMuted(item, false);
                          }
                        }
                      });
                    }
                  }
              })
              .create()
              .show();
        // Returning true consumes the long press so no ordinary item click follows it.
        return true;
      }
    });

    TextView title = (TextView) rootView.findViewById(R.id.title);
    title.setText("All Friends");

    ImageButton questionButton = (ImageButton) rootView.findViewById(R.id.question_button);
    questionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null section means no FAQ is available under "friendlist", so the fallback branch
        // runs.
        FaqSection faqSection = ServerConstants.getFaq(v.getContext(), "friendlist");
        if (faqSection != null) {
          FragmentUtils.showDialogFragment(getActivity(), FaqFragment.newInstance(faqSection));
        } else {
          ShareHelper.fetchTeamNumbers(getActivity(), "Hey Team Sample! I have a question for you about friends lists:");
        }
      }
    });

    return rootView;
  }

  /**
   * Queues the mute change, then flips the User's flag and refreshes the list without waiting for
   * a reply; nothing here reverts the flag if the request fails. Only a successful response calls
   * DataRepository.requestUpdates. For example, confirming Mute sets isMuted to true, so the next
   * long press on that friend offers Unmute.
   */
  private void setFriendMuted(final User item, boolean muted) {
    Request<String> r = UserApi.constructMuteFriendRequest(item.getId(), muted, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        onMuteSuccess(response);
      }

      public void onMuteSuccess(String response) {
        DataRepository.getInstance(getContext()).requestUpdates();
      }
    }, ApiHttpClient.SimpleLoggingErrorListener);
    ApiHttpClient.getInstance().addToRequestQueue(r, TAG);
    item.setMuted(muted);
    adapter.notifyDataSetChanged();
  }

  /**
   * Runs on the main thread because it touches the adapter. clear followed by addAll replaces the
   * whole list, so earlier local removals and mute flips give way to whatever the snapshot holds.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdate(FriendsSnapshot snapshot) {
    adapter.clear();
    adapter.addAll(snapshot.getFriends());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // show the cached friends, if any
    FriendsSnapshot snapshot = FriendsCacheManager.getFriendsCache(view.getContext(), false);
    // A null cache leaves the list empty until the first FriendsSnapshot event arrives.
    if (snapshot != null) {
      adapter.addAll(snapshot.getFriends());
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Paired with the register call in onStart, so events stop reaching the adapter once the
    // fragment stops.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

}
