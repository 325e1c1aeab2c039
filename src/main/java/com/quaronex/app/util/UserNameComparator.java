/*
 * Orders users by name without regard to case. Both names are lowercased before the shared
 * letter-first name comparator sees them.
 */
package com.quaronex.app.util;

import com.quaronex.app.data.models.User;

import java.util.Comparator;

final class UserNameComparator implements Comparator<User> {
    @Override
    public int compare(User o1, User o2) {
        return compareUsers(o1, o2);
    }

    public int compareUsers(User o1, User o2) {
        return FriendsCacheManager.STRING_COMPARATOR.compare(o1.getName().toLowerCase(), o2.getName().toLowerCase());
    }
}
