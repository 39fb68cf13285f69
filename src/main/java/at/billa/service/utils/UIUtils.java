/*
 * Static Android UI helpers: clearing an input field with a slide-out animation, opening a link in
 * a Custom Tab, reading system bar heights, screen metrics and unit conversions, detecting enabled
 * accessibility services, and showing centred long toasts from any thread. The toast overloads all
 * funnel into one Spanned-based method that posts to the activity's UI thread. The nested
 * OnShowListener wraps another dialog show listener and stacks the dialog's buttons vertically
 * before delegating.
 */
package at.billa.service.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import at.billa.service.R;

import org.droidparts.util.L;

public class UIUtils {

    /**
     * Animates clearing an {@link EditText} (and clears it on animation end).
     */
    public static void clearEditTextWithAnimation(final EditText input) {
        final Context c = input.getContext();
        // An empty field is left alone with no animation; otherwise the text stays visible during
        // the 300 ms slide and is cleared only in onAnimationEnd.
        if (!TextUtils.isEmpty(input.getText())) {
            final Animation animation = AnimationUtils.loadAnimation(c, android.R.anim.slide_out_right);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    input.setText("");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            input.startAnimation(animation);
        }
    }

    /**
     * Creates and shows the {@link CustomTabsIntent}.
     * @param action - String to Open.
     */
    public static void showCustomTabs(String action, Activity context) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // The toolbar takes the app's primary colour, and the tab slides in from the right on open
        // and back out to the right on exit.
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.color_primary));

        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);

        builder.setShowTitle(true);

        final CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(action));
    }

    /**
     * Gets the height of the status bar.
     *
     * @param c    Application context
     * @return Status bar height or 0 if it couldn't be determined
     */
    public static int getStatusBarHeight(Context c) {
        int result = 0;
        Resources resources = c.getResources();
        // Looks up the platform's own status_bar_height dimension by name; a zero identifier means
        // none was found, and the method then returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Gets the height of the navigation bar.
     *
     * @param c    Application context
     * @return Navigation bar height or 0 if it couldn't be determined
     */
    public static int getNavBarHeight(Context c) {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // The height is read only when the device reports neither a permanent menu key nor a home
        // key; with either key present the result stays 0.
        if (!hasMenuKey && !hasHomeKey) {
            Resources resources = c.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // Stays 0 if the ACCESSIBILITY_ENABLED setting is missing, which makes the method return
        // false.
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            L.d(e);
        }

        final TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {

            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // Returns true at the first non-empty entry of the colon-separated
                // enabled-services list, so the result is true only when the flag is 1 and at
                // least one service is listed.
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (!TextUtils.isEmpty(accessibilityService)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale, so 30 px at a scaled density of 1.5 gives
        // 20 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Transforms dpi to pixels
     *
     * @param dip dpi as int
     * @return pixels as int
     */
    public static int dipToPxInt(Resources r, int dip) {
        // The cast truncates: 10 dip at density 2.625 is 26.25 and becomes 26 px.
        return (int) (dip * r.getDisplayMetrics().density);
    }

    public static void showToastCenter(Activity a, int text) {
        showToast(a, text, Gravity.CENTER);
    }

    public static void showToastCenter(Activity a, String text) {
        showToast(a, new SpannableString(text), Gravity.CENTER);
    }

    public static void showToastCenter(Activity a, Spanned text) {
        showToast(a, text, Gravity.CENTER);
    }

    private static void showToast(final Activity activity, final int text, final int gravity) {
        showToast(activity, new SpannableString(activity.getString(text)), gravity);
    }

    private static void showToast(final Activity activity, final Spanned text, final int gravity) {
        // A null activity is silently ignored; runOnUiThread lets callers on background threads
        // show the toast, and the zero offsets keep it exactly at the requested gravity.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast t = Toast.makeText(activity, text, Toast.LENGTH_LONG);
                    t.setGravity(gravity, 0, 0);
                    t.show();
                }
            });
        }
    }

    public static int getScreenHeight(Context c) {
        return getDisplayMetrics(c).heightPixels;
    }

    public static int getScreenWidth(Context c) {
        return getDisplayMetrics(c).widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context c) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Fills a new DisplayMetrics from the default display on each call, so width and height
        // reflect the display's current state.
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * Arranges the buttons of a dialog vertically when it is shown,
     * then forwards the event to the given listener.
     */
    public static class OnShowListener implements DialogInterface.OnShowListener {

        private AlertDialog dialog;
        private DialogInterface.OnShowListener onShowListener;

        public OnShowListener(AlertDialog d, DialogInterface.OnShowListener listener) {
            this.dialog = d;
            this.onShowListener = listener;
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            // The positive button's parent is cast to LinearLayout and switched to vertical; a
            // missing button or a different parent type throws, the exception is swallowed, and
            // the delegate below still runs.
            try {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final LinearLayout parent = (LinearLayout) button.getParent();
                parent.setOrientation(LinearLayout.VERTICAL);
            } catch (Exception ignored) {
            }

            // The wrapped listener is optional.
            if (onShowListener != null) {
                onShowListener.onShow(dialogInterface);
            }
        }
    }
}
