package com.quaronex.app.data.prefs;

/**
 * The user has seen the onboarding for the chat list
 */
final class HasSeenContextualOnboardingChatListKey extends PrefKey<Boolean> {
    /**
     * Starts out missing; getBooleanOr supplies the default until it is set.
     */
    HasSeenContextualOnboardingChatListKey(String key) {
        super(key);
    }
}
