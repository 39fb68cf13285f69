package at.billa.service.activity;

import android.os.Bundle;

import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.fragment.InfoFragment;

public class InfoActivitiy extends ActivityYellow {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The CMS page id comes from the route ("inapp/info/<id>" sets the String extra "fragment"),
        // else from the int extra INTENT_EXTRA_CONTENT_URL (default 0); both flags are true.
        String page = getIntent().getStringExtra("fragment");
        replaceContent(InfoFragment.newInstance(page != null ? Integer.parseInt(page) : getIntent().getIntExtra("INTENT_EXTRA_CONTENT_URL", 0), true, true), false);
    }

    @Override
    public void setBackground(Config c) {
        //not needed
    }

}
