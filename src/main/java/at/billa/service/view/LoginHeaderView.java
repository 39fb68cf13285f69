/*
 * A header that shows either a login prompt or the logged-in user's name and number, depending on
 * LoginHelper. The view refreshes that state when it is built, when it is attached and whenever a
 * login-state event arrives on the EventBus. Clicks on the whole header open settings when logged
 * in. When logged out, they refresh the customer with a stored auth token if one exists, or else
 * start LoginActivity.
 */
package at.billa.service.view;

import at.billa.service.R;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.service.activity.LoginActivity;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.utils.RouterConfig;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;

public class LoginHeaderView extends LinearLayout implements View.OnClickListener {

    @InjectView(id = R.id.loggedinContainer)
    private LinearLayout loggedinContainer;

    @InjectView(id = R.id.loginContainer)
    private LinearLayout loginContainer;

    /**
     * Supplied by Injector.inject in init; the login-state checks depend on it.
     */
    @InjectDependency
    private LoginHelper loginHelper;

    @InjectView(id = R.id.tvLineTwo)
    private TextView lineTwo;

    @InjectView(id = R.id.tvLineThree)
    private TextView lineThree;

    public LoginHeaderView(Context context) {
        super(context);
        init();
    }

    public LoginHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public LoginHeaderView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        // Clears the flag that lets the layout skip its own drawing.
        setWillNotDraw(false);
        LayoutInflater.from(getContext()).inflate(2131427457, this, true);
        Injector.inject(this, this);
        logginStateChanged(); // trigger the correct loggin state
        setOnClickListener(this); // manages all clicks
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.registerAnnotatedReceiver(this);
        // Refreshes the display, since the login state may have changed while the view was
        // detached.
        logginStateChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    @ReceiveEvents(name = "MESSAGE_LOGIN_STATE_CHANGED")
    private void logginStateChanged() {

        // In the layout editor the logged-out layout is shown and loginHelper is not consulted.
        if (isInEditMode()) {
            userLoggedOut();
        } else {
            if (loginHelper.isLogIn()) {
                userLoggedIn();
            } else {
                userLoggedOut();
            }
        }
    }

    private void userLoggedIn() {
        User u = loginHelper.getUser();
        if (u != null) {
            lineTwo.setText(u.getDisplayName());
            lineThree.setText(loginHelper.getKudaNr());

            // INVISIBLE keeps the hidden container's space in the layout, so the header keeps the
            // same size in both states.
            loginContainer.setVisibility(View.INVISIBLE);
            loggedinContainer.setVisibility(View.VISIBLE);
            requestLayout();
        } else {
            // With no cached user, the containers are left as they were and a customer update is
            // started asynchronously.
            new CustomerTask().updateCustomerAsync(getContext());
        }
    }

    private void userLoggedOut() {
        loginContainer.setVisibility(View.VISIBLE);
        loggedinContainer.setVisibility(View.INVISIBLE);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        AccountManagerWrapper accountManagerWrapper = new AccountManagerWrapper(getContext());

        // logged out state
        if (!loginHelper.isLogIn()) {

            // A stored token leads to a customer refresh instead of showing the login screen.
            if (accountManagerWrapper.peekAuthToken() != null) {
                new CustomerTask().updateCustomerAsyncWithExistingAuthToken(getContext());
            } else {
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            }

        } else {
            RouterConfig.getInstance().open(getContext(), "inapp/settings");
        }

    }
}
