package at.billa.service.activity.themes;

import android.os.Bundle;

import at.billa.service.activity.NavigationContainer;

/**
 * Abstract activity that uses the yellow toolbar theme
 *
 */
public abstract class ActivityYellow extends NavigationContainer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that views created there already use the yellow toolbar
        // theme.
        setTheme(2131820555);
		super.onCreate(savedInstanceState);
	}

}
