/*
 * Robolectric tests of route handling. The private route helper launches SplashActivity with a
 * "route" extra and returns the next activity the splash screen started, or null when it started
 * none. Routes are checked for an in-app screen with path parts as extras, a store link for an
 * app, a custom tab for a web page, and an unknown route. The last test goes through the code
 * reader screen to the add-to-shopping-list callback. The server set-up runs once before the
 * tests.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.SplashActivity;
import at.billa.service.activity.VtcActivity;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;

import com.crashlytics.android.Crashlytics;
import com.usepropeller.routable.Router;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The router (RouterConfig on the routable stand-in), reached through the launcher's route extra. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    /** The intent the launcher starts for a route. */
    private static Intent route(String route) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("route", route);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Robolectric's getNextStartedActivity returns null when nothing was started, which the
        // unknown-route test relies on.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesOpenScreensAppsAndWebPages() throws Exception {
        // The path parts after inapp/vtc become string extras, here "card" as fragment and "false"
        // as backstack.
        Intent vtc = route("inapp/vtc/card/false");
        assertEquals(VtcActivity.class.getName(), vtc.getComponent().getClassName());
        assertEquals("card", vtc.getStringExtra("fragment"));
        assertEquals("false", vtc.getStringExtra("backstack"));

        // An app route for a package that is not installed becomes a VIEW intent on the Play Store
        // details page, with the package as its id.
        Intent app = route("app/com.example.nicht.installiert");
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nicht.installiert", app.getDataString());

        Intent web = route("http://127.0.0.1:8089/pages/impressum");
        assertEquals("http://127.0.0.1:8089/pages/impressum", web.getDataString());
        // The session extra and the toolbar colour mark a custom tab intent, and the colour must
        // be the app's red800.
        assertTrue(web.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.red800),
                web.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
    }

    /** An unknown route opens nothing; the router reports it to Crashlytics. */
    @Test
    public void unknownRouteIsReportedToCrashlytics() {
        Intent none = route("inapp/unbekannt");
        assertEquals(null, none);
        // Only the last logged exception is checked, since the list can also hold exceptions
        // logged before this route.
        Throwable last = Crashlytics.getLoggedExceptions().get(Crashlytics.getLoggedExceptions().size() - 1);
        assertTrue(last instanceof Router.RouteNotFoundException);
        assertEquals("No route found for url inapp/unbekannt", last.getMessage());
    }

    /** The code reader's "add to shopping list" runs the ADD_TO_SHOPPINGLIST callback: a new list gets the article. */
    @Test
    public void addToShoppingListCallbackStoresTheArticleInANewList() throws Exception {
        // The product name view appears only after the scanned article has loaded, so the test
        // waits for it before pressing the toolbar icon.
        FragmentActivity reader = EanTest.scan("9001234000010");
        AppTestSupport.idleUntil(() -> reader.findViewById(R.id.barcode_product_name) != null, 10000);
        reader.findViewById(R.id.custom_toolbar_icon_wrap).performClick();
        // No list exists yet, so the toolbar action asks for the name of a new list in this
        // dialog.
        AlertDialog newList = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(newList.getWindow().getDecorView()).setText("Wocheneinkauf");
        newList.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the lists are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShoppingList> lists = ShoppingHelper.getInstance(reader).getShoppingList();
        assertEquals(1, lists.size());
        assertEquals("Wocheneinkauf", lists.get(0).getName());
        assertEquals("Clever Vollmilch 3,5%", ShoppingHelper.getInstance(reader).getShoppingList(lists.get(0)).get(0).getShopItem().getName());
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText under the given view, or null, so the
        // dialog's field is found without a view id.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
