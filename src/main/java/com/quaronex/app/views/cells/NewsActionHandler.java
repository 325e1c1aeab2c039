package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.NewsNotification;

/**
 * Callbacks for NewsCell. The return values decide whether a long-press is consumed and whether
 * the Add button turns into "Added".
 */
public interface NewsActionHandler {
    /**
     * Called when a news cell is long-clicked.
     * @return true if the click was consumed
     */
    boolean onNewsLongClick(NewsNotification newsNotification);

    /**
     * Called when the add button of a news cell is clicked.
     * @return true if the friend was added
     */
    boolean onAddFriend(NewsNotification newsNotification);
}
