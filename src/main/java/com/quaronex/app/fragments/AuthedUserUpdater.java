/*
 * A single callback that screens implement to redraw themselves from the user.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.models.AuthedUser;

/**
 * A screen that redraws from the stored user; update(AuthedUser) is subscribed on the main thread.
 */
public interface AuthedUserUpdater {

    void update(AuthedUser user);
}
