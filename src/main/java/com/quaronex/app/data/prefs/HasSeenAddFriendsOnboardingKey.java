package com.quaronex.app.data.prefs;

/**
 * The user has been shown the add friends onboarding walkthrough
 */
final class HasSeenAddFriendsOnboardingKey extends PrefKey<Boolean> {
    /**
     * Its stored name is upper case; keep it so saved values still match.
     */
    HasSeenAddFriendsOnboardingKey(String key) {
        super(key);
    }
}
