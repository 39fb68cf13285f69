/*
 * Yellow-themed screen that shows a new settings fragment without a back stack entry and leaves
 * the background unchanged when the CMS config arrives.
 */
package at.billa.service.activity;

import android.os.Bundle;

import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.fragment.SettingsFragment;

public class SettingsActivity extends ActivityYellow {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceContent(SettingsFragment.newInstance(), false);
	}

	@Override
	public void setBackground(Config c) {
		//nothing to do
	}
}
