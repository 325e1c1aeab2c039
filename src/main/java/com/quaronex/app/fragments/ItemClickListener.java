/*
 * Opens the right screen when a row in the down list is tapped. Only DownItem rows react; other
 * ListItem kinds are ignored. A down with more than one chat opens DownDetailFragment, one with
 * exactly one chat opens DownChatFragment on that chat, and one with no chats opens
 * DownChatFragment with just the down. Each case passes true as the last argument to
 * FragmentUtils.replaceFragment.
 */
package com.quaronex.app.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.quaronex.app.adapters.DownItem;
import com.quaronex.app.adapters.ListItem;
import com.quaronex.app.util.FragmentUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final DownHistoryFragment fragment;

    ItemClickListener(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter, so it refers to the rows the adapter currently holds.
        final ListItem item = (ListItem) fragment.adapter.getItem(position);
        if (item instanceof DownItem) {
            DownItem downItem = (DownItem)item;

            if (downItem.getDown().getChats().size() > 1) {
                FragmentUtils.replaceFragment(
                  fragment.getActivity(),
                  DownDetailFragment.newInstance(downItem.getDown()),
                  true);
            } else {
                // The chat count is 0 or 1 here, so get(0) is the only chat.
                if (!downItem.getDown().getChats().isEmpty()) {
                    FragmentUtils.replaceFragment(
                            fragment.getActivity(),
                            DownChatFragment.newInstance(downItem.getDown(), downItem.getDown().getChats().get(0)),
                            true);
                } else {
                    FragmentUtils.replaceFragment(
                            fragment.getActivity(),
                            DownChatFragment.newInstance(downItem.getDown()),
                            true);
                }
            }
        }
    }
}
