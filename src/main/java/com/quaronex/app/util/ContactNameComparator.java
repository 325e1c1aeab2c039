/*
 * Orders phone contacts by full name without regard to case. Both names are lowercased and then
 * passed to the shared name comparator, which puts names that start with a letter first.
 */
package com.quaronex.app.util;

import com.quaronex.app.data.models.PhoneContact;

import java.util.Comparator;

final class ContactNameComparator implements Comparator<PhoneContact> {
    @Override
    public int compare(PhoneContact o1, PhoneContact o2) {
        return compareContacts(o1, o2);
    }

    public int compareContacts(PhoneContact o1, PhoneContact o2) {
        return FriendsCacheManager.STRING_COMPARATOR.compare(o1.getFullName().toLowerCase(), o2.getFullName().toLowerCase());
    }
}
