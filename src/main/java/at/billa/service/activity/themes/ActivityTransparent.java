package at.billa.service.activity.themes;

import android.os.Bundle;

import at.billa.service.activity.NavigationContainer;

/**
 * Abstract activity that uses the theme with a transparent toolbar
 *
 */
public abstract class ActivityTransparent extends NavigationContainer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that views created there already use the transparent
        // toolbar theme.
        setTheme(2131820554);
		super.onCreate(savedInstanceState);
	}

}
