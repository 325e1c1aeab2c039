/*
 * An Observable in which every notifyObservers call reaches the observers, because setChanged is
 * called first each time.
 */
package com.quaronex.app.util;

import java.util.Observable;

final class ChangeNotifier extends Observable {
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
