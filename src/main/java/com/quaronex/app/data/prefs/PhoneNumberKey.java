package com.quaronex.app.data.prefs;

/**
 * The phone number of the user
 */
final class PhoneNumberKey extends PrefKey<String> {
    /**
     * Stored as JSON text, so the saved string includes its quotes.
     */
    PhoneNumberKey(String key) {
        super(key);
    }
}
