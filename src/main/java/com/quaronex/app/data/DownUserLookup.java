/*
 * Resolves a user id against the enclosing DownEntryHydrator's user map, and substitutes an
 * "Unknown" user with that id when no entry exists.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.quaronex.app.data.models.User;

class DownUserLookup implements Function {
  final DownEntryHydrator outer;

  DownUserLookup(DownEntryHydrator downEntryHydrator) {
    this.outer = downEntryHydrator;
  }

  @Override
  public Object apply(Object input) {
    return lookupUser((Long) input);
  }

  public User lookupUser(Long aLong) {
    User result = (User) this.outer.usersMap.get(aLong);
    return result == null ? new User(aLong.longValue(), "Unknown") : result;
  }
}
