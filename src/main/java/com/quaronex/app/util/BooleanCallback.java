/*
 * Callback interface that hands a single boolean result back to its caller.
 */
package com.quaronex.app.util;

public interface BooleanCallback {
    void onResult(boolean result);
}
