package com.quaronex.app.data.prefs;

/**
 * The user has seen the onboarding for one on one chats
 */
final class HasSeenContextualOnboardingChatOneOnOneKey extends PrefKey<Boolean> {
    /**
     * Not migrated, so getBoolean reports false until it is set.
     */
    HasSeenContextualOnboardingChatOneOnOneKey(String key) {
        super(key);
    }
}
