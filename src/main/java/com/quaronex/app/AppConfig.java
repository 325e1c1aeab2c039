package com.quaronex.app;

public class AppConfig {

    private static AppConfig instance = null;

    /**
     * Creates the shared instance on first call; every later call returns that same object.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Null until setUserId is called.
     */
    private Long userId = null;

    /**
     * False until setReady(true) is called.
     */
    private boolean ready = false;

    /**
     * The chat on screen, set while DownChatFragment is resumed; no notification is shown for it.
     */
    private Long openChatId = null;

    private AppConfig() {
        // do nothing
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    // Alerts are on while the activity is in the foreground (ready).
    public boolean isAlertEnabled() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Long getOpenChatId() {
        return openChatId;
    }

    public void setOpenChatId(Long openChatId) {
        this.openChatId = openChatId;
    }

}
