/*
 * Settings screen: it shows a login or logout section with the user's name and number, the app
 * version, a shopping list tutorial toggle, and buttons to edit user data, rate the app, log in
 * and log out. onCreateView sets the toolbar title, version text and button listeners once.
 * onResume refreshes the user section and the toggle, and the user section also updates on
 * login-state events received between onStart and onStop.
 */
package at.billa.service.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.activity.ShoppinglistTutorialActivity;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.utils.RouterConfig;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;
import org.droidparts.util.ui.ViewUtils;

public class SettingsFragment extends TrackingFragment {

    @InjectView(id = R.id.btn_app_rate) private Button btnAppRate;
    @InjectView(id = R.id.btn_user_data) private Button btnUserData;
    @InjectView(id = R.id.btn_login) private Button btnLogin;
    @InjectView(id = R.id.btn_logout) private Button btnLogout;
    @InjectView(id = R.id.toggle_notifier) private SwitchCompat toggleEklTutorial;
    @InjectView(id = R.id.version) private TextView version;

    @InjectView(id = R.id.user_layout) private LinearLayout userLayout;
    @InjectView(id = R.id.logged_out_info_layout) private LinearLayout loginLayout;
    @InjectView(id = R.id.logged_in_info_layout) private LinearLayout logoutLayout;
    @InjectView(id = R.id.user_name) private TextView userName;
    @InjectView(id = R.id.user_number) private TextView userNumber;

    @InjectDependency private LoginHelper loginHelper;

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView settingsView = (ScrollView) inflater.inflate(R.layout.activity_settings, container, false);
        // Must come before any injected view or the login helper is used.
        Injector.inject(settingsView, this);

        Activity activity = getActivity();
        // Reuses the toolbar title view when there is one, or else inflates and attaches a new
        // one; nothing happens outside a NavigationContainer.
        if (activity instanceof NavigationContainer) {
            NavigationContainer nc = (NavigationContainer) activity;
            TextView tvTitle = ViewUtils.findViewById(nc.getToolbar(), R.id.tv_title);
            if (tvTitle == null) {
                View c = LayoutInflater.from(activity).inflate(R.layout.toolbar_title, nc.getToolbarCustomContent(), true);
                tvTitle = ViewUtils.findViewById(c, R.id.tv_title);
            }
            tvTitle.setText(R.string.navigation_settings);
        }

        setVersion();
        setUpButtonLinks();

        return settingsView;
    }

    /**
     * Writes a fixed version string and adds a "t" suffix for test builds.
     */
    private void setVersion() {
        String test = BillaProperties.isTestBuild() ? "t" : "";
        version.setText("5.6.1\n114488" + test);
    }

    @Override
    public void onResume() {
        super.onResume();
        shouldShowUserData();
        setUpToggleButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart rather than onResume lets login events arrive while the fragment
        // is started but paused; unregistering in onStop matches it.
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    /**
     * Runs on resume and on login-state events. It swaps between the logged-in layouts (name and
     * number shown) and the logged-out layout. The isAdded and activity check skips view updates
     * when an event comes while the fragment is detached.
     */
    @ReceiveEvents(name = "MESSAGE_LOGIN_STATE_CHANGED")
    private void shouldShowUserData() {
        // Replaces the injected helper with the singleton, which the logout button below also
        // uses.
        loginHelper = LoginHelper.getInstance(getContext());

        if (isAdded() && getActivity() != null) {
            if (loginHelper.isLogIn()) {
                userLayout.setVisibility(View.VISIBLE);
                logoutLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                User u = loginHelper.getUser();
                userName.setText(u.getDisplayName());
                userNumber.setText(u.getUserNumber());

            } else {
                userLayout.setVisibility(View.GONE);
                logoutLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The switch is on only when neither tutorial has been shown. The listener is attached after
     * setChecked, so setting the starting state does not trigger a reset. Turning it on resets the
     * tutorial, and turning it off does nothing.
     */
    private void setUpToggleButton() {
        boolean wasShown = ShoppinglistTutorialActivity.wasEklShown(getContext()) || ShoppinglistTutorialActivity.wasEklDetailShown(getContext());
        toggleEklTutorial.setChecked(!wasShown);
        toggleEklTutorial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShoppinglistTutorialActivity.resetTutorial(getContext());
                }
            }
        });

    }

    private void setUpButtonLinks() {
        btnUserData.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { RouterConfig.getInstance()
                    .open(getActivity(), BillaProperties.getInstance(getContext()).getChangeUserDataUrl()); }
        });

        btnAppRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the app-store page for this app's package; with no app for market URIs
                    // the exception is logged and nothing is shown.
                    intent.setData(Uri.parse(String.format("market://details?id=%s", getContext().getPackageName())));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    L.e(e);
                }

            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layouts are not changed here; they refresh on the login-state event or on
                // the next resume.
                loginHelper.logout();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });

    }

}
