package com.quaronex.app.data.prefs;

/**
 * The user has seen the groups onboarding screen
 */
final class HasSeenGroupsOnboardingKey extends PrefKey<Boolean> {
    /**
     * Migrated from legacy prefs; a missing legacy flag becomes false.
     */
    HasSeenGroupsOnboardingKey(String key) {
        super(key);
    }
}
