package com.quaronex.app.views.cells;

/**
 * Two callbacks without arguments for a first and a second action. Nothing here ties them to
 * particular buttons.
 */
public interface ActionCallbacks {
    void onFirstAction();

    void onSecondAction();
}
