/*
 * Maps a tap in the long-press options dialog back to an action. The index picks a label from the
 * same array shown in the dialog. That text is compared with each stored label to choose unfriend,
 * mute, unmute or delete. Each branch opens the matching confirmation step instead of acting
 * directly.
 */
package com.quaronex.app.fragments;

import android.content.DialogInterface;

import com.quaronex.app.data.models.HydratedDown;

class OptionSelectListener implements DialogInterface.OnClickListener {
  final ItemLongClickListener outer;
  final String[] labels;
  final String unfriendLabel;
  final HydratedDown down;
  final String muteLabel;
  final String unmuteLabel;
  final String deleteLabel;

  OptionSelectListener(ItemLongClickListener outer, String[] labels, String unfriendLabel, HydratedDown down,
                       String muteLabel, String unmuteLabel, String deleteLabel) {
    this.outer = outer;
    this.labels = labels;
    this.unfriendLabel = unfriendLabel;
    this.down = down;
    this.muteLabel = muteLabel;
    this.unmuteLabel = unmuteLabel;
    this.deleteLabel = deleteLabel;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    // Matching by text rather than position works whichever of mute or unmute was included; if two
    // labels had identical text, the earlier branch would win.
    if (labels[which].equals(unfriendLabel)) {
      outer.fragment.showRemoveFriendDialog(down.getUser());
    } else if (labels[which].equals(muteLabel)) {
      outer.fragment.showMuteDialog(down.getUser());
    } else if (labels[which].equals(unmuteLabel)) {
      outer.fragment.showUnmuteDialog(down.getUser());
    } else if (labels[which].equals(deleteLabel)){
      outer.fragment.confirmDeleteDown(down);
    }
  }
}
