/*
 * Orders names so that those starting with a letter come before all others, with plain compareTo
 * deciding within each group. A null name sorts before any other name. For example, "9lives"
 * against "anna" gives 1, so "anna" comes first.
 */
package com.quaronex.app.util;

import java.util.Comparator;

final class StringNameComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        return compareNames(o1, o2);
    }

    public int compareNames(String o1, String o2) {
        if (o1 != null && o2 != null) {
            if (!o1.isEmpty() && !o2.isEmpty()) {
                boolean firstIsLetter = Character.isLetter(o1.charAt(0));
                boolean secondIsLetter = Character.isLetter(o2.charAt(0));
                if (firstIsLetter && secondIsLetter) {
                    return o1.compareTo(o2);
                } else if (firstIsLetter) {
                    return -1;
                } else if (secondIsLetter) {
                    return 1;
                }
            }
            // Reached when either name is empty or neither starts with a letter. An empty name
            // sorts before any other name.
            return o1.compareTo(o2);
        } else if (o1 != null) {
            return 1;
        } else if (o2 != null) {
            return -1;
        }
        return 0;
    }
}
