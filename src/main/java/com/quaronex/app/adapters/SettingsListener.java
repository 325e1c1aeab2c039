/*
 * SettingsAdapter calls this when its nearby-friends-only switch is turned on.
 */
package com.quaronex.app.adapters;

public interface SettingsListener
{
	void onSettingsChanged();
}
