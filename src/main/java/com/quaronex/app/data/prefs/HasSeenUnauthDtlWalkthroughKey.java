package com.quaronex.app.data.prefs;

/**
 * The user has been shown the unauthenticated dtl walkthrough
 */
final class HasSeenUnauthDtlWalkthroughKey extends PrefKey<Boolean> {
    /**
     * Not migrated, so it reads as null until first written.
     */
    HasSeenUnauthDtlWalkthroughKey(String key) {
        super(key);
    }
}
