/*
 * Shows ContactFragment as the content of a yellow-themed activity. setBackground is overridden to
 * do nothing, so no Config background is applied.
 */
package at.billa.service.activity;

import android.os.Bundle;

import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.fragment.ContactFragment;

public class ContactActivity extends ActivityYellow {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceContent(ContactFragment.newInstance(), false);
    }

    @Override
    public void setBackground(Config c) {
        //not needed
    }
}
