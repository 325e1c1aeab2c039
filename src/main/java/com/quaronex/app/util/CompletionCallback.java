/*
 * Callback with no arguments, signaling only that some work has finished.
 */
package com.quaronex.app.util;

public interface CompletionCallback {
    void onComplete();
}
