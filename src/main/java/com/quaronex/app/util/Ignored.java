/*
 * Stateless singleton marker: every Ignored equals every other with hash 0, and deserialized
 * copies resolve back to the one shared instance.
 */
package com.quaronex.app.util;

import java.io.Serializable;

public class Ignored implements Serializable {
    private static final Ignored INSTANCE = new Ignored();

    public static Ignored getInstance() {
        return INSTANCE;
    }

    private Ignored() {}

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Ignored;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    protected Object readResolve() {
        return getInstance();
    }
}
