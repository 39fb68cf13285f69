/*
 * Sign-in screen that also acts as an account authenticator. It checks the email and password,
 * calls the auth API, and stores the returned customer token as an AccountManager account. It then
 * refreshes the customer profile and finishes with RESULT_OK only for an active member. Login runs
 * as a chain of bolts tasks: getAuthIntent builds the result intent, addAccount stores it,
 * loginSuccess updates the customer and tracks the login, and a last UI-thread step re-enables the
 * form. The other buttons open configured URLs in custom tabs or the forgot-password screen, and
 * close finishes with RESULT_CANCELED.
 */
package at.billa.service.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.auth.AuthApiTask;
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.service.R;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.utils.InActiveMemberManager;
import at.billa.service.utils.RouterConfig;
import at.billa.service.utils.Tracker;
import at.billa.service.utils.UIUtils;
import at.service.rewe.authapi.model.CustomerToken;

import bolts.Task;

import com.google.gson.Gson;

import java.io.IOException;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

/**
 * Views are bound by Injector.inject in onCreate. Fields marked click = true report to this
 * activity's onClick, which tells them apart by view reference.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener {

	@InjectView(id = R.id.email)
	private EditText email;
	@InjectView(id = R.id.password)
	private EditText password;

	@InjectView(id = R.id.send_login, click = true)
	private TextView sendLogin;
	@InjectView(id = R.id.get_activation_code, click = true)
	private TextView getActivationCode;
	@InjectView(id = R.id.activate_code, click = true)
	private TextView activateCode;
	@InjectView(id = R.id.register, click = true)
	private TextView register;
	@InjectView(id = R.id.close_activity, click = true)
	private ImageView close;
	@InjectView(id = R.id.recover_password, click = true)
	private TextView recoverPassword;

	/**
	 * Set in onCreate. It supplies the URLs for the activation-code, registration and
	 * code-activation buttons.
	 */
	private BillaProperties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must come after setContentView, because injection looks the annotated ids up in the
		// inflated layout.
		Injector.inject(this);

		properties = BillaProperties.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker.getInstance(this).trackActivityStart(this);
		// Registration is bounded by onStart and onStop, so events reach this screen only while it
		// is started.
		EventBus.registerAnnotatedReceiver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tracker.getInstance(this).trackActivityStop(this);
		EventBus.unregisterAnnotatedReceiver(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		//accessibility: move focus to the screen title after a delay
		new Handler().postDelayed(() -> {
			View focusView = findViewById(R.id.screen_title);
			focusView.requestFocus();
			focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		}, 1500);
	}

	@Override
	public void onClick(View v) {
		// Compares view references, so a click from any view not listed here does nothing.
		if (v == sendLogin) login();
		else if (v == getActivationCode) getActivationCode();
		else if (v == activateCode) activateCode();
		else if (v == register) register();
		else if (v == close) finish(Activity.RESULT_CANCELED);
		else if (v == recoverPassword) recoverPassword();
	}

	private void recoverPassword() {
		startActivity(new Intent(this, ForgotPasswordActivity.class));
	}

	/**
	 * With a ROUTE_ACTION extra and RESULT_OK, no result is set here; the router opens that action
	 * 300 ms later while finish() runs at once. Every other case just sets the given result code.
	 */
	public void finish(int result){
		if(getIntent() != null && getIntent().hasExtra("ROUTE_ACTION") && result == RESULT_OK) {
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					RouterConfig.getInstance().open(LoginActivity.this, getIntent().getStringExtra("ROUTE_ACTION"));
				}
			}, 300);
		} else {
			setResult(result);
		}
		finish();
	}

	public void getActivationCode() {
		// Each URL button does nothing when its configured URL is null or empty.
		if (!TextUtils.isEmpty(properties.getBillaVtcActivationCodeUrl())){
			UIUtils.showCustomTabs(properties.getBillaVtcActivationCodeUrl(), this);
		}
	}

	public void register() {
		if (!TextUtils.isEmpty(properties.getBillaRegisterVtcUrl())){
			UIUtils.showCustomTabs(properties.getBillaRegisterVtcUrl(), this);
		}
	}

	public void activateCode() {
		if (!TextUtils.isEmpty(properties.getBillaActivateVtcUrl())){
			UIUtils.showCustomTabs(properties.getBillaActivateVtcUrl(), this);
		}
	}

	private void login() {
		String stringEmail = email.getText().toString();
		String stringPassword = password.getText().toString();

		// Example: a valid email with an empty password fails isValid and marks only the password
		// field. An empty email with a filled password marks only the email field.
		if (!isValid(stringEmail, stringPassword)) {
			if (TextUtils.isEmpty(stringEmail) || !Patterns.EMAIL_ADDRESS.matcher(stringEmail).matches())
				email.setError(getString(R.string.email_enter_valid));
			if (TextUtils.isEmpty(stringPassword))
				password.setError(getString(R.string.password_enter_valid));
			return;
		}

		// The form stays disabled until the last continuation of the chain below runs.
		email.setEnabled(false);
		password.setEnabled(false);
		sendLogin.setEnabled(false);
		
		AuthApiTask.getInstance(this).login(stringEmail, stringPassword)
				.continueWith(task -> {
					if (task.isFaulted()) {
						informUserFailLogin();
						LoginHelper.getInstance(this).logout();
					}
					return getAuthIntent(stringEmail, task);
				})
				.continueWith(this::addAccount)
                .onSuccess(this::loginSuccess)
				.continueWith(task -> {
					email.setEnabled(true);
					password.setEnabled(true);
					sendLogin.setEnabled(true);
					return null;
				}, Task.UI_THREAD_EXECUTOR);
	}

	private void informUserFailLogin() {
		// Posted to the UI thread because callers run inside task continuations that may run on a
		// background thread.
		runOnUiThread(() ->{
			Toast toast = Toast.makeText(this, R.string.error_occured, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		});
	}

	/**
	 * An IOException from updateCustomer faults the returned task before trackLogin runs.
	 */
	private Void loginSuccess(Task<Intent> task) throws IOException {
        updateCustomer(task);
		Tracker.getInstance(this).trackLogin(this);

		return null;
	}

    private Void updateCustomer(Task<Intent> task) throws IOException {
		// Reads the email field again; it was disabled during login, so it still holds the
		// submitted address.
		User taskResult = new CustomerTask().updateCustomer(this, email.getText().toString());
        // Falls back to the locally stored user when the refresh returns null.
        if (taskResult == null) {
            taskResult = LoginHelper.getInstance(this).getUser();
        }

        if (taskResult == null) {
            informUserFailLogin();
            LoginHelper.getInstance(this).logout();
        } else if (!taskResult.isActiveMember()) {
			LoginHelper.getInstance(this).logout();
            runOnUiThread(() -> {
                InActiveMemberManager manager = new InActiveMemberManager(LoginActivity.this);
                Dialog dialog = manager.getInactivDialog();
                dialog.setOnDismissListener(dialog1 -> finish(RESULT_CANCELED));
				dialog.show();
			});
		} else {
            // Only an active member gets RESULT_OK; finish(int) also replays a ROUTE_ACTION.
            setResult(RESULT_OK, task.getResult());
            runOnUiThread(() -> finish(RESULT_OK));
        }

        return null;
    }

	/**
	 * True only for a non-empty password and a non-empty email that matches
	 * Patterns.EMAIL_ADDRESS.
	 */
	private boolean isValid(String stringEmail, String stringPassword) {
		return (!TextUtils.isEmpty(stringEmail))
				&& (!TextUtils.isEmpty(stringPassword))
				&& Patterns.EMAIL_ADDRESS.matcher(stringEmail).matches();
	}

	/**
	 * The token is stored twice: as the auth token and as user data under
	 * "at.mineto.account.userdata". setAccountAuthenticatorResult passes the extras back to the
	 * AccountManager caller when the activity finishes.
	 */
	private Intent addAccount(Task<Intent> task) {
		Intent intent = task.getResult();
		// The name is the email captured when login started, and the type is the fixed string set
		// in getAuthIntent.
		String name = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		AccountManagerWrapper accountHelper = new AccountManagerWrapper(this);
		Account account = new Account(name, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
		accountHelper.addAccountExplicitly(account);
		accountHelper.setAuthToken(account, intent.getStringExtra(AccountManager.KEY_AUTHTOKEN));
		accountHelper.setUserData(account, "at.mineto.account.userdata", intent.getStringExtra(AccountManager.KEY_AUTHTOKEN));
        setAccountAuthenticatorResult(intent.getExtras());
        return intent;
	}

	/**
	 * On a fault, only ERR_MSG with the error's message is set. On success, it sets the account
	 * name, the account type and the CustomerToken serialized to JSON by Gson.
	 */
	private Intent getAuthIntent(String userName, Task<CustomerToken> task) {
		Bundle data = new Bundle();
		if (task.isFaulted()) {
			L.e(task.getError());
			data.putString("ERR_MSG",task.getError().getMessage());
		} else {
			Gson gson = new Gson();
			String token = gson.toJson(task.getResult());
			data.putString(AccountManager.KEY_ACCOUNT_NAME, userName);
			data.putString(AccountManager.KEY_ACCOUNT_TYPE, "at.mineto.account");
			data.putString(AccountManager.KEY_AUTHTOKEN, token);
		}

		Intent intent= new Intent().putExtras(data);
		return intent;
	}
}
