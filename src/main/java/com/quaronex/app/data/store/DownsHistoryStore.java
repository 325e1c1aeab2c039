/*
 * Binds ListStore to downHistoryTable, with Ignored as the key type and lists of Long as values.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.quaronex.app.util.Ignored;

/**
 * Links keyed by Ignored rather than an id, kept in downHistoryTable.
 */
public class DownsHistoryStore extends ListStore<Ignored, Long> {
  public DownsHistoryStore(Context context) {
    super(context, Database.downHistoryTable);
  }
}
