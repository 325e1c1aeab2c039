/*
 * Feeds a ListView whose first row is a single down and whose other rows are chats, one per
 * element of the chat list. Row 0 maps to the down and row n to chat n-1. getView picks a builder
 * from the view type, reuses the recycled cell or makes a new one, then binds the model into it
 * with the activity. setData swaps both models and asks the list to redraw.
 */
package com.quaronex.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaronex.app.R;
import com.quaronex.app.data.models.HydratedChat;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.views.cells.ChatCell;
import com.quaronex.app.views.cells.DownHistoryListCell;

import java.util.ArrayList;

/**
 * Adapter for the Down -> Chat view. This view displays a down cell followed by the
 * chat history below.
 */
public class DownChatAdapter extends BaseAdapter {

    /**
     * Passed into each cell's bind call along with its model.
     */
    private android.support.v4.app.FragmentActivity activity;

    private HydratedDown down = null;
    private ArrayList<HydratedChat> chats = new ArrayList<>();

    // constructor

    public DownChatAdapter(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
    }

    // data methods

    @Override
    public int getItemViewType(int position) {
        // Two view types let the list recycle down cells and chat cells apart, so the casts in
        // getView receive a cell of the matching kind or null.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // The extra row is the down. With three chats the count is 4, and positions 1 to 3 read
        // chats 0 to 2. The row is counted even while down is still null.
        return chats.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return (position == 0) ? down : chats.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they carry no identity across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (getItemViewType(position) == 0) ?
                getDownView((HydratedDown) getItem(position), (DownHistoryListCell) convertView, parent) :
                getChatView((HydratedChat) getItem(position), (ChatCell) convertView, parent);
    }

    // helper methods

    /**
     * Constructs the view for the chat down.
     */
    public View getDownView(HydratedDown down, DownHistoryListCell convertView, ViewGroup parent) {
        DownHistoryListCell cell = obtainDownCell(convertView, parent);
        bindDown(cell, down);
        return cell;
    }

    private DownHistoryListCell obtainDownCell(DownHistoryListCell convertView, ViewGroup parent) {
        if (convertView == null ) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating against the parent with attach set to false gives the cell layout params
            // from the parent without adding it.
            convertView = (DownHistoryListCell) inflater.inflate(R.layout.list_cell_down_history, parent, false);
        }
        return convertView;
    }

    private void bindDown(DownHistoryListCell convertView, HydratedDown down) {
        convertView.bindWithOptions(activity, down, true, false);
    }

    /**
     * Constructs the view for a given chat.
     */
    public View getChatView(HydratedChat chat, ChatCell convertView, ViewGroup parent) {
        ChatCell cell = obtainChatCell(convertView, parent);
        bindChat(cell, chat);
        return cell;
    }

    private ChatCell obtainChatCell(ChatCell convertView, ViewGroup parent) {
        if (convertView == null) {
            // Chat cells are built in code rather than inflated.
            convertView = new ChatCell(parent.getContext());
        }
        return convertView;
    }

    private void bindChat(ChatCell convertView, HydratedChat chat) {
        convertView.bind(activity, chat);
    }

    /**
     * Sets the down and the chat models for the list.
     */
    public void setData(HydratedDown down, ArrayList<HydratedChat> chats) {
        this.down = down;
        // Keeps the caller's list itself, so later changes to it show up on the next redraw.
        this.chats = chats;
        notifyDataSetChanged();
    }

}
