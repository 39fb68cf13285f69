/*
 * Hosts the VTC screens: an overview plus, for deep links, one section named by the "fragment"
 * intent extra. LOGIN_MAPPING marks which sections need a logged-in user; asking for one while
 * logged out shows the overview and starts LoginActivity with the section's route from
 * FRAGMENTS_ROUTE_MAPPING. On resume and on login state changes the data is refreshed when logged
 * in, or the inapp/vtc route is opened when a login-only section was requested while logged out.
 */
package at.billa.service.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import at.billa.service.R;
import at.billa.service.activity.themes.ActivityRed;
import at.billa.service.config.Config;
import at.billa.service.fragment.vtc.RounderFragment;
import at.billa.service.fragment.vtc.VtcCardFragment;
import at.billa.service.fragment.vtc.VtcDiscountsFragment;
import at.billa.service.fragment.vtc.VtcFragment;
import at.billa.service.fragment.vtc.VtcLoyaltyPointsFragment;
import at.billa.service.fragment.vtc.VtcNewsFragment;
import at.billa.service.fragment.vtc.VtcOverviewFragment;
import at.billa.service.fragment.vtc.VtcSavingFragment;
import at.billa.service.fragment.vtc.VtcVouchersListFragment;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.task.VtcImportTask;
import at.billa.service.utils.OkHttp3Downloader;
import at.billa.service.utils.RouterConfig;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;

public class VtcActivity extends ActivityRed {
    /**
     * Route passed to LoginActivity as ROUTE_ACTION when the named section needs login.
     */
    private static final Map<String, String> FRAGMENTS_ROUTE_MAPPING = new HashMap<String, String>() {{
        put("card", "inapp/vtc/card");
        put("advantages", "inapp/vtc/advantages");
        put("voucher", "inapp/vtc/voucher");
        put("savings", "inapp/vtc/savings");
        put("discount", "inapp/vtc/discount");
        put("rounder", "inapp/vtc/rounder");
        put("points", "inapp/vtc/points");
    }};

    /**
     * Only advantages maps to false; a name absent here, including the empty name of a plain
     * launch, never starts the login flow.
     */
    private static final Map<String, Boolean> LOGIN_MAPPING = new HashMap<String, Boolean>() {{
        put("card", true);
        put("advantages", false);
        put("voucher", true);
        put("savings", true);
        put("discount", true);
        put("rounder", true);
        put("points", true);
    }};

    @InjectDependency
    private OkHttp3Downloader downloader;

    @InjectDependency
    private Picasso picasso;

    private VtcImportTask vtcImportTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vtcImportTask = new VtcImportTask(getApplicationContext());
        setBackgroundResource(R.drawable.bg2);
        // When the login flow took over, setup is skipped and only the overview stays.
        if (!handleNotLoginIntent()) setup();

    }

    private boolean handleNotLoginIntent() {
        boolean result = false;
        if (getIntent() != null && !LoginHelper.getInstance(this).isLogIn()) {
            // Example: "card" while logged out shows the overview and starts LoginActivity with
            // "inapp/vtc/card"; "advantages" returns false. containsKey guards the unboxing of
            // get.
            if (LOGIN_MAPPING.containsKey(getFragmentName()) && LOGIN_MAPPING.get(getFragmentName())) {
                result = true;
                setContent(new VtcOverviewFragment(), "vtc_overview");
                final Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("ROUTE_ACTION", FRAGMENTS_ROUTE_MAPPING.get(getFragmentName()));
                startActivity(loginIntent);
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so data is refreshed again after returning from LoginActivity.
        updateVtcData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed because the helpers read getIntent, which would otherwise still return the first
        // intent.
        setIntent(intent);
        if (!handleNotLoginIntent()) setup();
    }

    private void setup() {
        // The overview is always set first, with the deep-linked section placed afterwards.
        setContent(new VtcOverviewFragment(), "vtc_overview");
        setupContent();
    }

    @Override
    public void setBackground(Config config) {
        // nothing
    }

    /**
     * Also invoked through the event bus whenever MESSAGE_LOGIN_STATE_CHANGED is posted.
     */
    @ReceiveEvents(name = "MESSAGE_LOGIN_STATE_CHANGED")
    private void updateVtcData() {
        if (LoginHelper.getInstance(this).isLogIn()) {
            vtcImportTask.updateAllVtcData(picasso, downloader);
        } else {
            // Logged out with a login-only section requested, the inapp/vtc route is opened
            // instead.
            if (LOGIN_MAPPING.containsKey(getFragmentName()) && LOGIN_MAPPING.get(getFragmentName())) {
                RouterConfig.getInstance().open(this, "inapp/vtc");
            }
        }
    }

    private void setupContent(){
        // Launches without a fragment extra keep only the overview.
        if (isDeepLink()) {
            Fragment framgent = getFramgent();
            boolean backstack = addToBackstack();
            // With backstack true the section goes through replaceContent with true; otherwise
            // setContent with an empty tag.
            if (backstack) {
                replaceContent(framgent, backstack);
            } else {
                setContent(framgent, "");
            }
        }
    }

    private Fragment getFramgent() {
        final VtcFragment fragment;
        // Unknown names fall back to the overview fragment.
        switch (getFragmentName()) {
            case "card":
                fragment = new VtcCardFragment();
                break;
            case "voucher":
                fragment = new VtcVouchersListFragment();
                break;
            case "rounder":
                fragment = new RounderFragment();
                break;
            case "savings":
                fragment = new VtcSavingFragment();
                break;
            case "points":
                fragment = new VtcLoyaltyPointsFragment();
                break;
            case "discount":
                fragment = new VtcDiscountsFragment();
                break;
            case "advantages":
                fragment = new VtcNewsFragment();
                break;
            default:
                fragment = new VtcOverviewFragment();
                break;
        }
        return fragment;
    }

    private boolean addToBackstack() {
        final String ret = getIntent().getStringExtra("backstack");
        // A missing or empty extra counts as true; other values go through Boolean.parseBoolean,
        // so "TRUE" is true and "yes" is false.
        return TextUtils.isEmpty(ret) || Boolean.parseBoolean(ret);
    }

    public boolean isDeepLink() {
        return getIntent().hasExtra("fragment");
    }

    private String getFragmentName() {
        // The empty string matches no case in getFramgent and no map key.
        return !isDeepLink() ? "" : getIntent().getStringExtra("fragment");
    }
}
