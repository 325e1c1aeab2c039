/*
 * A contract for receiving an updated group, which the implementer is handed through onUpdate.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.data.models.Group;

/**
 * A screen that takes Group updates from the event bus on the main thread, as SubscriberIndex
 * lists them; GroupFragment is the one.
 */
public interface GroupUpdateSubscriber {
    void onUpdate(Group group);
}
