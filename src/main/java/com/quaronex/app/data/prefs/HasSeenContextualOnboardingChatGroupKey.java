package com.quaronex.app.data.prefs;

/**
 * The user has seen the onboarding for group chats
 */
final class HasSeenContextualOnboardingChatGroupKey extends PrefKey<Boolean> {
    /**
     * Not migrated from legacy prefs; a missing value reads as null.
     */
    HasSeenContextualOnboardingChatGroupKey(String key) {
        super(key);
    }
}
