/*
 * Maps route strings to screens and actions with the Routable router and opens them. setup
 * registers, on the shared router, a callback for "app/<package>" links, a callback for adding
 * items to the shopping list, and three patterns per screen key. open then dispatches a string:
 * "inapp/" and "app/" routes go through the router, and anything else is opened as a web URL.
 * Routes exist only after setup has run.
 */
package at.billa.service.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import at.billa.service.R;
import at.billa.service.activity.BarcodeReaderActivity;
import at.billa.service.activity.ContactActivity;
import at.billa.service.activity.FlyerActivity;
import at.billa.service.activity.InfoActivitiy;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.MainActivity;
import at.billa.service.activity.NewsletterActivity;
import at.billa.service.activity.SettingsActivity;
import at.billa.service.activity.ShoppingListActivity;
import at.billa.service.activity.StoresActivity;
import at.billa.service.activity.VtcActivity;
import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;
import at.billa.service.fragment.shoppingList.AddToShoppinglistDialog;
import at.billa.service.model.ShopItemBuilder;

import com.crashlytics.android.Crashlytics;
import com.usepropeller.routable.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.util.L;

public class RouterConfig {


    /**
     * Screen keys for routing, filled by an instance initializer on an anonymous HashMap subclass.
     * setup turns each key into three routes; for example, "stores" becomes "inapp/stores",
     * "inapp/stores/:fragment" and "inapp/stores/:fragment/:backstack", all opening
     * StoresActivity.
     */
    private static final HashMap<String, Class<? extends Activity>> ACTIVITY_MAP =
            new HashMap<String, Class<? extends Activity>>() {
        {
            put("main", MainActivity.class);
            put("vtc", VtcActivity.class);
            put("login", LoginActivity.class);
            put("stores", StoresActivity.class);
            put("barcode", BarcodeReaderActivity.class);
            put("flyer", FlyerActivity.class);
            put("shoppingList", ShoppingListActivity.class);
            put("settings", SettingsActivity.class);
            put("newsletter", NewsletterActivity.class);
            put("contacts", ContactActivity.class);
            put("info", InfoActivitiy.class);
        }
    };
    /**
     * Percentage of the heap that must still be free for open to reuse an existing activity; below
     * it, the task is cleared instead.
     */
    private final float LOW_MEMORY_THRESHOLD_PERCENT = 5;

    public static RouterConfig getInstance() {
        return ourInstance;
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static RouterConfig ourInstance = new RouterConfig();

    private RouterConfig() {
    }

    /**
     * Handles "app/:packagename" routes. If the named package has a launch intent, the app is
     * started; otherwise its Play Store page opens. For "app/com.example.shop", the fallback URL
     * ends in "details?id=com.example.shop".
     */
    private Router.RouterCallback crossAppLinks = new Router.RouterCallback() {
        @Override
        public void run(Router.RouteContext routeContext) {
            if (routeContext != null && routeContext.getParams() != null) {
                String url = routeContext.getParams().get("packagename");
                if (url != null) {
                    Context c = routeContext.getContext();
                    if (PlayStoreUtils.isInstalled(routeContext.getContext(), url)) {
                        c.startActivity(PlayStoreUtils.getLaunchIntent(c, url));
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK is set because the route context may be the application
                            // context set in setup rather than an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + url));
                            c.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            // If no app can show the store URL, the error is only logged.
                            L.e(ex);
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs for "ADD_TO_SHOPPINGLIST". The extras are the bundle that addToShoppingList built with
     * ShopItemBuilder.wrapItems, and unWrapItems rebuilds the items for the dialog.
     */
    private static final Router.RouterCallback ADD_TO_SHOPPINGLIST_CALLBACK = new Router.RouterCallback() {
        @Override
        public void run(Router.RouteContext routeContext) {
            Bundle extras = routeContext.getExtras();
            AddToShoppinglistDialog addToShoppinglistDialog;
            addToShoppinglistDialog = new AddToShoppinglistDialog
                    (routeContext.getContext(), ShopItemBuilder.getInstance().unWrapItems(extras));
            addToShoppinglistDialog.start();
        }
    };

    /**
     * Empty or null actions are only logged.
     */
    public void open(Context context, String action) {
        try {
            if (TextUtils.isEmpty(action)) {
                L.e("unable to open empty action");
            } else if (action.startsWith("inapp/") || action.startsWith("app/")) {

                // When the router returns no Intent, the action is handed to the router's own open
                // instead of being started here.
                Intent intent = Router.sharedRouter().intentFor(context, action);
                if (intent == null) {
                    Router.sharedRouter().open(action);
                } else {
                    if (context instanceof Activity) {
                        // check how much free memory is available
                        long available = Runtime.getRuntime().maxMemory();
                        long used = Runtime.getRuntime().totalMemory();
                        // Percentage of the maximum heap not yet taken by the VM. With maxMemory
                        // at 256 MB and totalMemory at 200 MB, left is (1 - 200/256) * 100 ≈ 21.9,
                        // so an existing instance is reordered to the front. With totalMemory at
                        // 250 MB, left ≈ 2.3 falls below 5, and the task is cleared and restarted
                        // with the target.
                        float left = (1 - (float) used / available) * 100.0F;

                        if (left >= LOW_MEMORY_THRESHOLD_PERCENT) {
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            );
                        } else {
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // Started from an Activity, the switch runs with no transition animation.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    } else {
                        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
                        // activity; CLEAR_TOP drops any activities above an existing instance of
                        // the target.
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                        );
                        context.startActivity(intent);
                    }

                }
            } else {
                // Anything not prefixed with "inapp/" or "app/" is treated as a URL. Activities
                // get a Custom Tab with a red toolbar, a title and slide animations, and other
                // contexts use the router's external opener.
                if (context instanceof Activity) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(context, R.color.red800));
                    builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
                    builder.setExitAnimations(context, R.anim.open_plus_enter_from_right, R.anim.open_plus_exit_to_left);
                    builder.setShowTitle(true);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(context, Uri.parse(action));
                }else{
                    Router.sharedRouter().openExternal(action);
                }
            }
        } catch (Router.RouteNotFoundException | ActivityNotFoundException e) {
            // Unmapped routes and intents that no app can handle end here; they are logged and
            // sent to Crashlytics without reaching the caller.
            L.e(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Wraps one item into a Bundle and opens the ADD_TO_SHOPPINGLIST callback route with it; the
     * callback reads the bundle back as the route extras.
     */
    public void addToShoppingList(Context context, ShoppingListAddable item) {
        Bundle bundle = ShopItemBuilder.getInstance().wrapItems(item);
        Router.sharedRouter().open("ADD_TO_SHOPPINGLIST", bundle, context);
    }


    /**
     * Same as the single-item overload, but for a list.
     */
    public void addToShoppingList(Context context, List<ShoppingListAddable> items) {
        Bundle bundle = ShopItemBuilder.getInstance().wrapItems(items);
        Router.sharedRouter().open("ADD_TO_SHOPPINGLIST", bundle, context);
    }

    /**
     * The router is given the application context rather than the passed context.
     */
    public void setup(Context context) {
        Router.sharedRouter().setContext(context.getApplicationContext());
        Router.sharedRouter().map("app/:packagename", crossAppLinks);
        Router.sharedRouter().map("ADD_TO_SHOPPINGLIST", ADD_TO_SHOPPINGLIST_CALLBACK);

        // Three patterns per key: plain, with a fragment segment, and with fragment and backstack
        // segments.
        for (Map.Entry<String, Class<? extends Activity>> entrie : ACTIVITY_MAP.entrySet()) {
            Router.sharedRouter().map(getRouteName(entrie.getKey()), entrie.getValue());
            Router.sharedRouter().map(getRouteDeepLinkName(entrie.getKey()), entrie.getValue());
            Router.sharedRouter().map(getRouteDeepBackstackLinkName(entrie.getKey()), entrie.getValue());
        }
    }

    /**
     * @return Return name of Route for a given activity.
     * 
     * @see #getRouteDeepLinkName(String)
     */
    private String getRouteName(String activity) {
        // For example, "flyer" becomes "inapp/flyer", which open recognizes by its "inapp/"
        // prefix.
        return "inapp/" + activity;
    }

    /**
     * @return Return name of Route for a given activity with a fragment parameter.
     * 
     * @see #getRouteName(String)
     */
    private String getRouteDeepLinkName(String activity) {
        // For example, "inapp/flyer/:fragment", where ":fragment" is a named parameter filled from
        // the matching path segment.
        return getRouteName(activity) + "/:fragment";
    }
    /**
     * @return Return name of Route for a given activity with fragment and backstack parameters.
     * 
     * @see #getRouteName(String)
     */
    private String getRouteDeepBackstackLinkName(String activity) {
        // For example, "inapp/flyer/:fragment/:backstack".
        return getRouteDeepLinkName(activity) + "/:backstack";
    }

}
