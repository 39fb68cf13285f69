/*
 * Detects and launches two external payment apps by package name. For one, createLaunchIntent
 * builds a PAY action intent and checks that some activity resolves it; when none does it shows a
 * non-cancelable dialog whose OK opens the store page and returns null, so startBlueCodeApp starts
 * nothing. For the other, startVeroPayApp confirms the package is installed and then launches an
 * explicit splash component, or offers an install dialog leading to the store page.
 */
package at.billa.service.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

import at.billa.service.R;

import java.util.List;

import org.droidparts.util.L;

public class Veropay {

	/**
	 * A launch intent exists only when the package is installed and has a launcher activity, so
	 * null means not installed or not launchable.
	 */
	public static boolean veroInstalled(Context c) {
		Intent intentVP = c.getPackageManager().getLaunchIntentForPackage("at.secureshopping.veropay");
		return intentVP != null;
	}

	public static boolean blueCodeInstalled(Context c) {
		Intent intentBC = c.getPackageManager().getLaunchIntentForPackage("com.spt.bluecode");
		return intentBC != null;
	}

	public static void startBlueCodeApp(final Context ctx) {
		Intent launchIntent = createLaunchIntent(ctx, "YOUR_RETAILER_ID", "CUSTOMER_LOYALTY_ID");
		if (launchIntent != null) {
			ctx.startActivity(launchIntent);
		}
	}

	/**
	 * Creates a responsible BlueCode launch intent.
	 * If BlueCode is not installed on the device an dialog is shown to install
	 * it from Google Play.
	 *
	 * @param ctx               the Context used for the creation of the intent.
	 * @param retailerId        The retailer id.
	 * @param customerLoyaltyId The customer id.
	 * @return a BlueCode {@link Intent}, or null if BlueCode is not available
	 */
	private static Intent createLaunchIntent(final Context ctx, final String retailerId,
											 final String customerLoyaltyId) {
		Intent launchIntent = new Intent("com.spt.bluecode.PAY");
		launchIntent.putExtra("BILLA", retailerId);

		// The loyalty extra is added only for a non-null id.
		if (customerLoyaltyId != null) {
			launchIntent.putExtra("CUSTOMER_LOYALTY_ID", customerLoyaltyId);
		}

		// check whether BlueCode is available or not.
		List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryIntentActivities(launchIntent,
				PackageManager.GET_RESOLVED_FILTER);

		// queryIntentActivities finds activities matching the PAY action; an empty result triggers
		// the install dialog and the caller receives null.
		if (resolveInfos == null || resolveInfos.size() <= 0) {
			onBlueCodeNotAvailable(ctx);
			launchIntent = null;
		}

		return launchIntent;
	}

	private static void onBlueCodeNotAvailable(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle(R.string.open_bluecode);

		builder.setMessage(R.string.open_bluecode_msg);

		builder.setCancelable(false);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the store page start even when ctx is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("https://market.android.com/details?id=com.spt.bluecode"));
				ctx.startActivity(intent);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// show throws BadTokenException when ctx has no valid window, for example a finished
		// activity; the failure is logged instead of crashing.
		try {
			final Dialog blueCodeNotAvailableDialog = builder.create();
			blueCodeNotAvailableDialog.show();
		} catch (final WindowManager.BadTokenException ex) {
			L.e("unable to show dialog", ex);
		}
	}

	/**
	 * Starts VeroPay app
	 *
	 * @param c Context
	 */
	public static void startVeroPayApp(final Context c) {

		Intent intent = c.getPackageManager().getLaunchIntentForPackage("at.secureshopping.veropay");

		if (intent != null) {

			// The launch intent only proves the app is installed; the app is actually started
			// through an explicit component with a RETAILER_ID extra and NEW_TASK.
			Intent intent1 = new Intent(Intent.ACTION_MAIN);

			ComponentName name = new ComponentName("at.secureshopping.veropay",
					"at.cps.cpsapp.common.SplashActivity");

			intent1.setComponent(name);
			intent1.putExtra("RETAILER_ID", "3");
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			c.startActivity(intent1);
		} else {
			showVeroPayInstallDialog(c);
		}
	}

	/**
	 * shows a dialog offering to install VeroPay from Google Play
	 */
	private static void showVeroPayInstallDialog(final Context c) {

		AlertDialog.Builder b = new AlertDialog.Builder(c);
		b.setTitle(R.string.veropay_not_installed_title);
		b.setMessage(R.string.veropay_not_installed_message);
		b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openVeroPayInGooglePlay(c);
				dialog.dismiss();
			}
		});
		b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// This dialog keeps the default cancelable behaviour, and OK dismisses it after starting
		// the store intent.
		b.show();
	}

	/**
	 * opens VeroPay Installation in Google Play
	 */
	private static void openVeroPayInGooglePlay(final Context c) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("https://market.android.com/details?id=at.secureshopping.veropay"));
		c.startActivity(intent);
	}
}
