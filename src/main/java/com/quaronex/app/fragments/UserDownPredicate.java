/*
 * Guava predicate that removeFriend uses to select downs posted by one user, compared by user id.
 * The raw Object overload casts and delegates, so any input that is not a HydratedDown throws
 * ClassCastException.
 */
package com.quaronex.app.fragments;

import com.google.common.base.Predicate;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.data.models.User;

class UserDownPredicate implements Predicate {
    final DownHistoryFragment fragment;
    final User user;

    UserDownPredicate(DownHistoryFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    public boolean apply(HydratedDown down) {
        return down.getUser().getId().equals(user.getId());
    }

    @Override
    public boolean apply(Object obj) {
        return apply((HydratedDown)obj);
    }
}
