/*
 * Hosts FlyerFragment with a search field placed in the toolbar. It keeps the flyer wrappers and
 * offers that callers store through its setters. The lists live only in this activity instance and
 * are null until something sets them.
 */
package at.billa.service.activity;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.cms.flyer.model.FlyerWrapper;
import at.billa.service.cms.flyer.model.Offer;
import at.billa.service.config.Config;
import at.billa.service.fragment.flyer.FlyerFragment;
import at.billa.service.view.SearchHandler;

import java.util.List;

import org.droidparts.util.ui.ViewUtils;

public class FlyerActivity extends ActivityYellow {

    private SearchHandler searchHandler;
    private List<FlyerWrapper> flyerWrappers;
    private List<Offer> offers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        replaceContent(new FlyerFragment());
    }

    @Override
    protected void setupToolbar(Toolbar tb) {
        super.setupToolbar(tb);
        // The search field is inflated into the toolbar's custom area only when text_view is not
        // already present, so repeated setup does not add a second field.
        TextView tv = ViewUtils.findViewById(tb, R.id.text_view);
        if (tv == null) {
            getLayoutInflater().inflate(R.layout.edit_text_search, getToolbarCustomContent(), true);
            tv = ViewUtils.findViewById(tb, R.id.text_view);
        }
        // A new SearchHandler is made on each setup call. getSearchHandler returns null until
        // setupToolbar has run.
        searchHandler = new SearchHandler(tb, tv);
    }

    public SearchHandler getSearchHandler() {
        return searchHandler;
    }


    @Override
    public void setBackground(Config c) {
        // Uses plain white instead of a Config-based background.
        setBackgroundColor(Color.WHITE);
    }


    public void setFlyerWrappers(List<FlyerWrapper> flyerWrappers) {
        this.flyerWrappers = flyerWrappers;
    }

    public List<FlyerWrapper> getFlyerWrappers() {
        return flyerWrappers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public List<Offer> getOffers() {
        return offers;
    }

}
