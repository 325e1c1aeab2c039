package com.quaronex.app.data.prefs;

/**
 * The user has seen the onboarding for the down history page
 */
final class HasSeenContextualOnboardingDownHistoryKey extends PrefKey<Boolean> {
    /**
     * Not carried over from legacy prefs, so it starts out unset.
     */
    HasSeenContextualOnboardingDownHistoryKey(String key) {
        super(key);
    }
}
