/*
 * Store of down types keyed by Long id, backed by the down type table.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.quaronex.app.data.models.DownType;

public class DownTypeStore extends Store<Long, DownType> {
  public DownTypeStore(Context context) {
    super(context, Database.downTypeTable);
  }
}
