package com.quaronex.app.data.prefs;

/**
 * The user has seen the facebook onboarding screen
 */
final class HasSeenFacebookOnboardingKey extends PrefKey<Boolean> {
    /**
     * Migrated once from legacy prefs; missing there reads as false.
     */
    HasSeenFacebookOnboardingKey(String key) {
        super(key);
    }
}
