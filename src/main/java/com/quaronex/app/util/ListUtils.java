/*
 * Compares a stored list of ids with a fresh list of items, position by position.
 */
package com.quaronex.app.util;

import com.quaronex.app.data.base.Identifiable;

import java.util.List;
import java.util.ListIterator;

public class ListUtils {
    /**
     * True only when both lists have the same length and each id equals the item's id at the same
     * index, so order matters and two empty lists match. The final check catches length
     * differences, e.g. [1,2] against items with ids [1,2,3]. Stored ids must be non-null because
     * equals is called on them.
     */
    public static <V> boolean idsMatch(List<V> oldIds, List<? extends Identifiable<V>> newItems) {
        ListIterator<V> oldIterator = oldIds.listIterator();
        ListIterator<? extends Identifiable<V>> newIterator = newItems.listIterator();
        while (oldIterator.hasNext() && newIterator.hasNext()) {
            V oldId = oldIterator.next();
            Identifiable<V> newItem = newIterator.next();
            if (!oldId.equals(newItem.getId())) {
                return false;
            }
        }
        return !oldIterator.hasNext() && !newIterator.hasNext();
    }
}
