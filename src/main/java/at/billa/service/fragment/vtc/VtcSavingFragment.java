/*
 * Shows this year's savings in euros, loaded from VtcDataEntityManager, over a configured
 * background image. The view is filled in onCreateView: background, a label with the current year,
 * and the stored amount. Each resume sends logged-out users to VtcOverviewFragment; otherwise it
 * refreshes the footer date, and the amount is reloaded whenever IMPORT_SAVINGS_DONE arrives while
 * the fragment is resumed.
 */
package at.billa.service.fragment.vtc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.utils.CmsImageLoader;

import java.text.NumberFormat;
import java.util.Calendar;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;

public class VtcSavingFragment extends VtcFragment {

    @InjectView(id = R.id.vtcSavingsLabel)
    private TextView savingsLabel;

    /**
     * Loads the background image into savingImg; it is set by Injector.inject together with the
     * view fields.
     */
    @InjectDependency
    private CmsImageLoader picasso;

    @InjectView(id = R.id.vtcSavingImg)
    private ImageView savingImg;

    @InjectView(id = R.id.vtcSavingsValue)
    private TextView savingValue;

    /**
     * Created lazily by getNumberFormat and then reused for every amount.
     */
    private NumberFormat numberFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vtc_saving, container, false);
        Injector.inject(view, this);

        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            Config config = new Config(activity);
            String backgroundSavingsUrl = config.getBackgroundSavings();

            // Empty or missing URLs keep the layout's image; a failed load shows
            // vtc_auswahl_background.
            if (!TextUtils.isEmpty(backgroundSavingsUrl)) {
                picasso.getRequest(backgroundSavingsUrl)
                        .error(R.drawable.vtc_auswahl_background)
                        .into(savingImg);
            }
        }

        // Year from the device's default calendar and time zone, for example "2" followed by the
        // digits of the current year, inserted into the label text.
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        savingsLabel.setText(getString(R.string.vtc_saving_label, currentYear));
        // The first load happens here, before the event registration in onResume, so stored data
        // shows at once.
        loadSavings();

        return view;
    }

    /**
     * Uses the default locale's number format; with its default of at most three fraction digits,
     * 1234.5 becomes "1,234.5" in an English locale and "1.234,5" in a German one.
     */
    public NumberFormat getNumberFormat() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance();
        }
        return numberFormat;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host without a type check, so this fragment requires a NavigationContainer
        // activity.
        if (!LoginHelper.getInstance(getActivity()).isLogIn()) {
            ((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
        } else {
            EventBus.registerAnnotatedReceiver(this);
            setUpdateFooterDate(UpdateTimes.getInstance(getActivity()).getLastupdateSavingsReadable());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.vtc_overview_saving);
    }

    /**
     * Also called directly from onCreateView; as an event receiver it rereads the stored data each
     * time an import finishes.
     */
    @ReceiveEvents(name = "IMPORT_SAVINGS_DONE")
    private void loadSavings() {
        VtcDataEntityManager vtcDataEntityManager = new VtcDataEntityManager(getContext());
        Savings savingsData = vtcDataEntityManager.getSavingsData();

        // Null data, null savings or a blank string leave the previously shown value unchanged.
        if (savingsData != null && savingsData.getSavings() != null && !savingsData.getSavings().trim().isEmpty()) {
            savingValue.setText("\u20AC " + getSavings(savingsData));
        }
    }

    // Savings are stored in cents
    public String getSavings(Savings savings) {
        // The stored string is divided by 100, for example "12345" → 123.45 → "123.45" in an
        // English locale; text that is not a number makes parseDouble throw NumberFormatException.
        double savingsAmount = Double.parseDouble(savings.getSavings());
        return getNumberFormat().format(savingsAmount / 100);
    }
}
