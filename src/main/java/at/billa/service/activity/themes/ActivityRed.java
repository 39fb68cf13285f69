package at.billa.service.activity.themes;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import at.billa.service.activity.NavigationContainer;

/**
 * Abstract activity that has a red background toolbar with white text
 * use is only recommended if design and user experience is handled carefully
 *
 */
public abstract class ActivityRed extends NavigationContainer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate, because a theme only applies to views
        // created after it is set.
        setTheme(2131820552);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupToolbar(Toolbar tb) {
        super.setupToolbar(tb);
        //tint the navigation icon white
        Drawable navigationIcon = tb.getNavigationIcon();
        // getNavigationIcon returns null when the toolbar has no navigation icon; then there is
        // nothing to tint.
        if (null != navigationIcon) {
            // SRC_ATOP keeps the icon's shape and alpha and paints its visible pixels white.
            navigationIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
    }
}
