/*
 * Handles long presses on rows of the down list. The user's own down goes straight to the delete
 * confirmation. Anyone else's down opens a list dialog of delete, mute or unmute, and unfriend,
 * and OptionSelectListener maps the chosen entry back to a fragment action by comparing label
 * text. Rows that are not DownItem are left unhandled.
 */
package com.quaronex.app.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.ImmutableList;
import com.quaronex.app.adapters.DownItem;
import com.quaronex.app.adapters.ListItem;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.prefs.AppStore;

import java.util.List;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownHistoryFragment fragment;

    ItemLongClickListener(DownHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        final ListItem item = (ListItem) fragment.adapter.getItem(position);
        if (item instanceof DownItem) {
            DownItem downItem = (DownItem)item;
            final HydratedDown down = downItem.getDown();

            // Ownership is decided by comparing user ids, the same test confirmDeleteDown uses for
            // its wording.
            if (down.getUser().getId().equals(AppStore.getUser(view.getContext()).getId())) {
                fragment.confirmDeleteDown(down);
                return true;
            } else {
                final String unfriendLabel = "Unfriend " + down.getUser().getFirstName();
                final String muteLabel = "Mute " + down.getUser().getFirstName();
                final String unmuteLabel = "Unmute " + down.getUser().getFirstName();
                final String deleteLabel = "Delete " + down.getUser().getFirstName() + "'s DTL";

                ImmutableList.Builder<String> builder = ImmutableList.builder();

                builder.add(deleteLabel);
                // Only one of mute or unmute is offered, chosen from the current muted flag, so
                // the dialog always has three entries; for a muted user the middle one is the
                // unmute label.
                builder.add(down.getUser().isMuted() ? unmuteLabel : muteLabel);
                builder.add(unfriendLabel);

                List<String> dialogOptionsList = builder.build();
                // The same array is shown and handed to the listener, so the index it receives
                // maps back to these labels.
                final String[] dialogOptions = dialogOptionsList.toArray(new String[dialogOptionsList.size()]);

                new AlertDialog.Builder(fragment.getActivity())
                        .setItems(
                                dialogOptions,
                                new OptionSelectListener(this, dialogOptions, unfriendLabel, down,
                                        muteLabel, unmuteLabel, deleteLabel))
                        .create().show();
            }

            // Returning true consumes the long press; non-DownItem rows return false below so the
            // list handles them as usual.
            return true;
        }

        return false;
    }
    
}
