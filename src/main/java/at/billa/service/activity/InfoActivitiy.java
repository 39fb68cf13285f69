package at.billa.service.activity;

import android.os.Bundle;

import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.fragment.InfoFragment;

public class InfoActivitiy extends ActivityYellow {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // INTENT_EXTRA_CONTENT_URL is read as an int (default 0) and passed to InfoFragment with
        // both flags true.
        replaceContent(InfoFragment.newInstance(getIntent().getIntExtra("INTENT_EXTRA_CONTENT_URL", 0), true, true), false);
    }

    @Override
    public void setBackground(Config c) {
        //not needed
    }

}
