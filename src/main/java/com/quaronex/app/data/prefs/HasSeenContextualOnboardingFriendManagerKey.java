package com.quaronex.app.data.prefs;

/**
 * The user has seen the onboarding for the friend manager
 */
final class HasSeenContextualOnboardingFriendManagerKey extends PrefKey<Boolean> {
    /**
     * Not migrated from legacy prefs, so it starts out missing.
     */
    HasSeenContextualOnboardingFriendManagerKey(String key) {
        super(key);
    }
}
