/*
 * Fetches a JSON configuration from the given URL on a background thread and parses it with Gson
 * into a Config. On the UI thread it then builds a DialogManager and shows at most one alert
 * dialog: the update prompt if one is due, otherwise the rating prompt. It registers itself for
 * activity lifecycle callbacks so that canShow tracks whether the activity passed as context is
 * resumed. Callers obtain an instance through newInstance and then call start.
 */
package at.calralin.appdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import at.calralin.appdialog.data.Config;
import at.calralin.appdialog.dialoginterface.RatingDialogListener;
import at.calralin.appdialog.dialoginterface.UpdateDialogListener;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.droidparts.util.L;

public class DialogHandler implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = DialogHandler.class.getSimpleName();

	private DialogManager dialogManager;
	/**
	 * Compared by identity with the activities reported in the lifecycle callbacks, so it needs to
	 * be the hosting Activity itself for canShow to change; dialogs are also built on it.
	 */
	private Context context;
	private String url;
	/**
	 * The no-argument Handler binds to the Looper of the thread running the constructor, so
	 * construction must happen on a thread that has one.
	 */
	private Handler handler;
	/**
	 * Starts true and is flipped only by pause and resume of the context activity; it is read just
	 * before a dialog is shown.
	 */
	private boolean canShow = true;

	private DialogHandler(final Context context, final String url) {
		this.context = context;
		this.url = url;
		handler = new Handler();
		final Application application = (Application) context.getApplicationContext();
		// Callbacks start flowing from construction on and are removed after a show attempt or
		// when the context activity is destroyed.
		application.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * @param url
	 *            the url to the json file
	 */
	public static DialogHandler newInstance(final Context context, final String url) {
		return new DialogHandler(context, url);
	}

	/**
	 * starts the configuration load and displays the dialog if needed.
	 */
	public void start() {
		// Any exception thrown here faults the task, so onSuccess is skipped and the error reaches
		// the final continueWith.
		Task.callInBackground(new Callable<Config>() {

			@Override
			public Config call() throws Exception {
				OkHttpClient client = new OkHttpClient.Builder().build();
				Request request = new Request.Builder()
						.url(url)
						.build();

				Response response = client.newCall(request).execute();

				// The whole body is read as a string whatever the HTTP status code is.
				String result = response.body().string();

				// Keys map through the SerializedName annotations on Config; releasedate goes
				// through ConfigDateAdapter.
				return new Gson().fromJson(result, Config.class);
			}
		}).onSuccess(new Continuation<Config, Void>() {

			@Override
			public Void then(Task<Config> task) throws Exception {
				// dialogManager stays null until this runs, so none of the show methods may be
				// called before the configuration has arrived.
				dialogManager = new DialogManager(context, task.getResult());
				showDialog();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR)

				.continueWith(new Continuation<Void, Void>() {

					@Override
					public Void then(Task<Void> task) throws Exception {
						// Catches faults from both the fetch and the onSuccess step; the error is
						// logged and not rethrown.
						if (task.isFaulted()) {
							L.e(task.getError());
						}
						return null;
					}
				});
	}

	private void showDialog() {
		// Posting defers the decision to a later message on the handler's looper.
		handler.post(new Runnable() {

			@Override
			public void run() {

				try {

					// the update dialog takes precedence, the rating dialog
					// is only checked if no update dialog is needed

					if (!showUpdateDialogIfNeeded()) {
						showRatingDialogIfNeeded();
					}
				} catch (final WindowManager.BadTokenException e) {
					// Thrown when the window token is no longer valid, for example after the
					// activity has gone; it is logged instead of crashing the app.
					L.e(e);
				}
			}
		});

	}

	private boolean showRatingDialogIfNeeded() {

		boolean showedRating = false;
		if (dialogManager.showRatingDialog()) {

			showRatingDialog();
			showedRating = true;
		}
		return showedRating;
	}

	private boolean showUpdateDialogIfNeeded() {
		boolean showedUpdate = false;
		// Returns true as soon as an update is due, even if the update text is empty and no dialog
		// appears, so the rating check is skipped in that case too.
		if (dialogManager.showUpdateDialog()) {

			showUpdateDialog();
			showedUpdate = true;
		}
		return showedUpdate;
	}

	private void showUpdateDialog() {
		// TextUtils.isEmpty treats null as empty, so a missing text suppresses the dialog.
		if (!TextUtils.isEmpty(dialogManager.getUpdateText())) {

			// One listener serves both buttons; onClick tells them apart through its which
			// argument.
			final DialogInterface.OnClickListener targetListener = new UpdateDialogListener(context, dialogManager);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			alertDialogBuilder
					.setMessage(dialogManager.getUpdateText())
					.setPositiveButton(R.string.dialog_update, targetListener)
					.setNegativeButton(R.string.dialog_cancel, targetListener);

			showDialog(alertDialogBuilder);
		}
	}

	private void showRatingDialog() {
		if (!TextUtils.isEmpty(dialogManager.getRatingText())) {

			final DialogInterface.OnClickListener targetListener = new RatingDialogListener(context, dialogManager);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			alertDialogBuilder.setMessage(dialogManager.getRatingText())
					.setPositiveButton(R.string.dialog_rate, targetListener)
					.setNeutralButton(R.string.dialog_later, targetListener)
					.setNegativeButton(R.string.dialog_cancel, targetListener);
			showDialog(alertDialogBuilder);
		}
	}

	/**
	 * Shows the dialog only while the activity is resumed, otherwise returns
	 * silently.
	 * 
	 * @param builder
	 *            the dialog builder
	 */
	private void showDialog(AlertDialog.Builder builder) {
		// While the activity is paused the builder is dropped and the callbacks stay registered.
		if (canShow) {
			try {
				builder.show();
			} catch (final WindowManager.BadTokenException bte) {
				L.e(bte);
			} finally {
				// unregister the callback
				final Application application = (Application) context.getApplicationContext();
				// Being in finally, unregistering happens whether show succeeded or threw.
				application.unregisterActivityLifecycleCallbacks(this);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Only the activity passed as context toggles the flag; events from other activities are
		// ignored.
		if (activity == context) {
			canShow = true;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity == context) {
			canShow = false;
		}

	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Removes the callbacks so the application no longer calls into this instance once its
		// activity is gone.
		if (activity == context) {
			((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
		}
	}

}
