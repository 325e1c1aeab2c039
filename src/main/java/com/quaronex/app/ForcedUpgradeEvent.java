package com.quaronex.app;

/**
 * Carries no data; MainActivity receives it as a sticky event through onForcedUpgrade.
 */
public class ForcedUpgradeEvent {
}
