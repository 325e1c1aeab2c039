/*
 * Store of entities keyed by Long id, backed by the entity table.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.quaronex.app.data.models.Entity;

public class EntityStore extends Store<Long, Entity> {
  public EntityStore(Context context) {
    super(context, Database.entityTable);
  }
}
