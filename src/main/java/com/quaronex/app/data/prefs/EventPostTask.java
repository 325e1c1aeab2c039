package com.quaronex.app.data.prefs;

/**
 * Hands a stored object to the event bus when run
 */
class EventPostTask implements Runnable {
    final AppStore appStore;
    final Object value;

    /**
     * value is never null here, because AppStore only queues this task for non-null values.
     */
    EventPostTask(AppStore appStore, Object value) {
        this.appStore = appStore;
        this.value = value;
    }

    @Override
    public void run() {
        // Uses the member var "value" captured at construction, which
        // makes this task a self-contained thing.
        org.greenrobot.eventbus.EventBus.getDefault().post(value);
    }
}
