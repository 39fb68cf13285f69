/*
 * Decides whether the update or rating dialog is due by combining the fetched Config, the
 * installed app's version code and values kept in a private SharedPreferences file. Time checks
 * measure days since a stored timestamp, falling back to the config's release date when none is
 * stored. The public setters record shown times, ratings and the ignore flag, and those stored
 * values feed later checks. Every write uses commit, so it is persisted synchronously.
 */
package at.calralin.appdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import at.calralin.appdialog.data.Config;

import java.util.concurrent.TimeUnit;

import org.droidparts.util.L;

public class DialogManager {

	private static final String TAG = DialogManager.class.getSimpleName();

	private Config config;
	/**
	 * Installed version code, compared with the config's version and with the last rated version.
	 */
	private int currentVersion;
	private SharedPreferences preferences;

	public DialogManager(Context context, Config config) {
		this.config = config;
		preferences = context.getSharedPreferences("dialogpref.xml", Context.MODE_PRIVATE);
		setCurrentVersion(context);
	}

	private void setCurrentVersion(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			currentVersion = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			L.w(e);
			// With the config's own version as fallback, hasNewVersion sees equal values and
			// returns false, so no update dialog is offered.
			currentVersion = config.getVersionCode();
		}
	}

	String getUpdateText() {
		return config == null ? "" : config.getUpdateText();
	}

	String getRatingText() {
		return config == null ? "" : config.getRatingText();
	}

	public void resetRatingDialogIfNeeded() {

		// The ignore flag is cleared only while the user has not rated; after a rating it stays as
		// stored.
		if (!hasRated()) {
			setIgnoreInterval(false);
		}
	}

	boolean showUpdateDialog() {

		boolean show = false;

		if (config != null) {

			// All three must hold: interval elapsed, installed version lower than the config's,
			// and device SDK at least minsdklevel.
			final boolean fromTime = shouldShowFromTime("PREFERENCE_KEY_LAST_UPDATE_SHOWN", config.getUpdateInterval());
			final boolean newVersion = hasNewVersion();
			final boolean minSdk = isMinSdk();

			L.d("shouldShowFromTime: " + fromTime + " hasNewVersion: " + newVersion + " isMinSdk: " + minSdk);

			if (fromTime && newVersion && minSdk) {
				show = true;
			}
		}
		return show;
	}

	public void setLastRatingShown() {

		preferences.edit().putLong("PREFERENCE_KEY_LAST_RATING_SHOWN", System.currentTimeMillis()).commit();
	}

	public void setLastUpdateShown() {
		preferences.edit().putLong("PREFERENCE_KEY_LAST_UPDATE_SHOWN", System.currentTimeMillis()).commit();
	}

	boolean showRatingDialog() {

		boolean show = false;

		if (config != null) {
			// reset if newer version
			if (showRatingFromLastVersion() && ignoreInterval()) {
				resetRatingDialogIfNeeded();
			}

			// Example: ratinginterval 30, last rating shown 31 days ago, not rated, current
			// version 12 and last rated version 10 gives true.
			if (showRatingFromTime() && !hasRated() && showRatingFromLastVersion()) {
				show = true;
			}
		}
		return show;
	}

	public void setIgnoreInterval(final boolean ignore) {

		preferences.edit().putBoolean("PREFERENCE_KEY_LAST_RATING_IGNORE_INTERVAL", ignore).commit();
	}

	public void setLastRatedVersion() {

		// After this, showRatingFromLastVersion stays false until the installed version code
		// grows.
		preferences.edit().putInt("PREFERENCE_KEY_LAST_RATING_VERSION_SHOWN", currentVersion).commit();
	}

	public void setHasRated() {
		preferences.edit().putBoolean("PREFERENCE_KEY_HAS_RATED", true).commit();
	}

	private boolean showRatingFromTime() {
		// A set ignore flag suppresses the rating regardless of elapsed time.
		return shouldShowFromTime("PREFERENCE_KEY_LAST_RATING_SHOWN", config.getRatingInterval())
				&& !ignoreInterval();
	}

	private boolean isMinSdk() {
		return Build.VERSION.SDK_INT >= config.getMinSdkLevel();
	}

	private boolean ignoreInterval() {

		return preferences.getBoolean("PREFERENCE_KEY_LAST_RATING_IGNORE_INTERVAL", false);
	}

	private boolean showRatingFromLastVersion() {
		return currentVersion > getLastRatedVersion();
	}

	private int getLastRatedVersion() {

		// Default 0 lets any positive version code pass before a rating version is stored.
		return preferences.getInt("PREFERENCE_KEY_LAST_RATING_VERSION_SHOWN", 0);
	}

	private boolean hasRated() {
		return preferences.getBoolean("PREFERENCE_KEY_HAS_RATED", false);
	}

	private boolean hasNewVersion() {
		return currentVersion < config.getVersionCode();
	}

	private boolean shouldShowFromTime(String referenceKey, int interval) {

		boolean show = false;
		if (config != null) {
			long currenttime = System.currentTimeMillis();
			// Days to milliseconds, e.g. 7 becomes 604800000.
			long intervalInMillis = TimeUnit.MILLISECONDS.convert(interval, TimeUnit.DAYS);
			long referenceTime = preferences.getLong(referenceKey, config.getReleaseDate());

			// Strictly greater, so exactly one interval after the reference is not yet enough.
			if (currenttime - referenceTime > intervalInMillis) {
				show = true;
			}

		}
		return show;
	}
}
