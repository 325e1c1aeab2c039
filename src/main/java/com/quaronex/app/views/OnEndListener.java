/*
 * Callback RiseNumberTextView invokes when its number animation reaches the last frame.
 */
package com.quaronex.app.views;

public interface OnEndListener {

    public void onEnd();
}
