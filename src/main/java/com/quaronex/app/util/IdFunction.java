/*
 * Guava Function mapping any Identifiable to its getId() value; apply just delegates to extractId.
 */
package com.quaronex.app.util;

import com.google.common.base.Function;
import com.quaronex.app.data.base.Identifiable;

public class IdFunction<K> implements Function<Identifiable<K>, K> {
    @Override
    public K apply(Identifiable<K> input) {
        return extractId(input);
    }

    public K extractId(Identifiable<K> input) {
        return input.getId();
    }
}
