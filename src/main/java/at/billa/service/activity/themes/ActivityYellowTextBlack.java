package at.billa.service.activity.themes;

import android.os.Bundle;

import at.billa.service.activity.NavigationContainer;

/**
 * Abstract activity that uses the yellow toolbar theme with black text
 *
 */
public abstract class ActivityYellowTextBlack extends NavigationContainer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that views created there already use the yellow theme with
        // black text.
        setTheme(2131820553);
        super.onCreate(savedInstanceState);
    }

}
