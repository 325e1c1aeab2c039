package com.quaronex.app.data.prefs;

/**
 * The user has seen the onboarding for the send to screen
 */
final class HasSeenContextualOnboardingSendToKey extends PrefKey<Boolean> {
    /**
     * Read as null until set; getBoolean turns that into false.
     */
    HasSeenContextualOnboardingSendToKey(String key) {
        super(key);
    }
}
