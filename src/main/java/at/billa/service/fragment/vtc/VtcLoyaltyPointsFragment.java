/*
 * Shows the logged-in user's loyalty point count, its configured name and the last login update
 * time, over a background image taken from Config. On each resume inside a NavigationContainer, a
 * logged-out user is sent to VtcOverviewFragment before any user data is read.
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
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.utils.CmsImageLoader;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;

public class VtcLoyaltyPointsFragment extends VtcFragment {

    @InjectDependency
    private CmsImageLoader cmsImageLoader;

    @InjectView(id = R.id.vtcLoyaltyImg)
    private ImageView loyaltyImg;

    @InjectView(id = R.id.vtcLoyaltyText)
    private TextView loyaltyText;

    @InjectView(id = R.id.vtcLoyaltyValue)
    private TextView loyaltyValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vtc_loyalty_points, container, false);
        Injector.inject(view, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            Config config = new Config(activity);
            String backgroundLoyaltyPointsUrl = config.getBackgroundLoyaltypoints();

            // A null or empty URL skips loading and keeps whatever the layout shows; a failed load
            // shows default_background instead.
            if (!TextUtils.isEmpty(backgroundLoyaltyPointsUrl)) {
                cmsImageLoader.getRequest(backgroundLoyaltyPointsUrl)
                        .error(R.drawable.default_background)
                        .into(loyaltyImg);
            }

            // Returning here stops the code below from reading the user's points after the content
            // has been replaced.
            if (!LoginHelper.getInstance(getActivity()).isLogIn()) {
                ((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
                return;
            }
        }

        // Reached without a login check when the host is not a NavigationContainer.
        User user = LoginHelper.getInstance(getContext()).getUser();
        String loyaltyPoints = user.getPoints();
        // Null or empty points are shown as "0" rather than leaving the value blank.
        if (loyaltyPoints == null || loyaltyPoints.isEmpty()) {
            loyaltyPoints = "0";
        }

        Config config = new Config(getContext());
        loyaltyValue.setText(loyaltyPoints);
        loyaltyText.setText(config.getLoyaltyPointsName());
        setUpdateFooterDate(UpdateTimes.getInstance(getActivity()).getLastLoginUpdateReadable());
    }

    /**
     * Uses the same configured name as the loyalty label, so the toolbar and the screen text
     * always match.
     */
    @Override
    protected String getTitle() {
        Config config = new Config(getContext());
        return config.getLoyaltyPointsName();
    }
}
