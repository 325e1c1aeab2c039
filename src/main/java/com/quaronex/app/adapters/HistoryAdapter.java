/*
 * Shows a list of downs, each wrapped as a row item, in a ListView that can also draw section
 * headers. setDowns wraps every down in a DownItem and replaces the row list; until it is first
 * called the adapter reports no rows. For each position, getView checks the row's class to choose
 * a header cell or a down cell. It reuses the recycled view when that view is of the right cell
 * class, and binds the row into it.
 */
package com.quaronex.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.quaronex.app.R;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.util.Logger;
import com.quaronex.app.views.cells.DownHistoryListCell;
import com.quaronex.app.views.cells.SectionHeaderCell;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Tag for the log line written when the rows are replaced.
     */
    private static final String TAG = HistoryAdapter.class.getName();

    static private final int TYPE_HEADER = 0;
    static private final int TYPE_DOWN = 1;

    private android.support.v4.app.FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * Null until setDowns runs; hasItems guards the count and item lookups against that.
     */
    private List<ListItem> items;

    // constructor, init

    public HistoryAdapter(android.support.v4.app.FragmentActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }


    // main adapter methods

    @Override
    public int getCount() {
        return !hasItems() ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return !hasItems() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads items directly; the list only asks for positions below getCount, which is 0 while
        // items is null.
        ListItem listItem = items.get(position);
        // Any other row class gives -1, which matches no case in getView, so the recycled view is
        // returned unchanged.
        return (listItem instanceof SectionHeader) ? TYPE_HEADER :
                (listItem instanceof DownItem) ? TYPE_DOWN : -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                view = getHeaderView(view, getItem(position) instanceof SectionHeader ?
                        (SectionHeader) getItem(position) : null, parent);
                break;
            case TYPE_DOWN:
                view = getDownItemView(view, getItem(position) instanceof DownItem ?
                        (DownItem) getItem(position) : null, parent);
                break;
        }
        return view;
    }

    // helper methods

    private View getHeaderView(View view, SectionHeader sectionHeader, ViewGroup parent) {
        // The instanceof check drops a view of the wrong class and makes a new cell, instead of
        // failing on a cast.
        SectionHeaderCell cell = obtainHeaderCell(view instanceof SectionHeaderCell ?
                (SectionHeaderCell) view : null, parent);
        bindHeader(cell, sectionHeader);
        return cell;
    }

    private SectionHeaderCell obtainHeaderCell(SectionHeaderCell view, ViewGroup parent) {
        if (view == null) {
            view = new SectionHeaderCell(parent.getContext());
            // A cell made in code has no layout params, so full width and wrap-content height are
            // set here for the list.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private void bindHeader(SectionHeaderCell view, SectionHeader sectionHeader) {
        view.setText(sectionHeader.getTitle());
    }

    private View getDownItemView(View view, DownItem downItem, ViewGroup parent) {
        DownHistoryListCell cell = obtainDownItemCell(view instanceof DownHistoryListCell ?
                (DownHistoryListCell) view : null, parent);
        bindDownItem(cell, downItem);
        return cell;
    }

    private DownHistoryListCell obtainDownItemCell(DownHistoryListCell view, ViewGroup parent) {
        if (view == null) {
            // Inflated with attach set to false so the parent supplies layout params without the
            // view being added.
            view = (DownHistoryListCell) inflater.inflate(R.layout.list_cell_down_history, parent, false);
        }
        return view;
    }

    private void bindDownItem(DownHistoryListCell view, DownItem downItem) {
        // The third argument comes from the down's notification-seen state.
        view.bind(activity, downItem.getDown(), downItem.getDown().isNotificationSeen());
    }

    // helper methods

    private boolean hasItems() {
        return items != null;
    }

    public void setDowns(List<HydratedDown> downs) {

        // wrap each down in a list item

        List<ListItem> updatedItems = new ArrayList<>();

        for (HydratedDown down: downs) {
            // The active state is read from the down at the moment it is wrapped.
            updatedItems.add(new DownItem(down, down.isActive()));
        }

        Logger.info(TAG, "Models updated: " + updatedItems);

        // A complete new list replaces the old one, and only then is the change announced, so the
        // list never reads a half-built list.
        this.items =  updatedItems;
        notifyDataSetChanged();
    }

}
