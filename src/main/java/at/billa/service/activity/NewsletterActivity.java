/*
 * Yellow-themed screen that shows a new newsletter fragment as its content without a back stack
 * entry and ignores the CMS background config.
 */
package at.billa.service.activity;

import android.os.Bundle;

import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.fragment.NewsletterFragment;

public class NewsletterActivity extends ActivityYellow {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceContent(NewsletterFragment.newInstance(), false);
    }

    @Override
    public void setBackground(Config c) {}
}
