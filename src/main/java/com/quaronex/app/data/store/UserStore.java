/*
 * Store of users keyed by Long id, backed by the user table.
 */
package com.quaronex.app.data.store;

import android.content.Context;

import com.quaronex.app.data.models.User;

public class UserStore extends Store<Long, User> {
  public UserStore(Context context) {
    super(context, Database.userTable);
  }
}
