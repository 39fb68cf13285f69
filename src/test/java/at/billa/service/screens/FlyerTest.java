/*
 * Drives the flyer screen under Robolectric. The first test answers the province dialog, then
 * checks the saved preference, the three flyer pages, and that the toolbar spinner rewrites the
 * preference. The second test saves a province first, opens the offers list with the menu button,
 * and filters it by search text. It checks the hint toast when nothing is checked, then saves two
 * checked offers into a new list named in a dialog. Helpers fetch the offers RecyclerView and the
 * first view of a type in a view tree.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlyerTest {

    /** First use asks for the province; the flyer tabs then show that province's pages from the flyer JSON. */
    @Test
    public void flyerAsksProvinceThenShowsItsPages() throws Exception {
        Activity flyer = AppTestSupport.open("inapp/flyer");
        // Waits for the province picker. Its list has three entries, and picking index 1 saves
        // Niederösterreich.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 8000);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView provinces = picker.getListView();
        assertEquals(3, provinces.getAdapter().getCount());
        provinces.performItemClick(provinces.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Niederösterreich", PreferenceManager.getDefaultSharedPreferences(flyer).getString("PROVINCE_SETTING", null));

        ViewPager pages = flyer.findViewById(R.id.flyer_list);
        // The pager's adapter is set later, so this polls until it exists and holds three pages.
        AppTestSupport.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3, 5000);
        List<String> texts = AppTestSupport.visibleTexts(flyer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("NÖ"));
        // Checks texts by position in the window, so any text added above them would shift indexes
        // 2 and 3.
        assertTrue(texts.toString(), texts.get(2).startsWith("BILLA Flugblatt gültig von") && texts.get(3).startsWith("BILLA PLUS"));
        // The first page's image loads asynchronously; waits until its drawable is set.
        AppTestSupport.idleUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null, 5000);

        ((Spinner) flyer.findViewById(R.id.toolbar_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner index 0 writes Wien to the same preference key.
        assertEquals("Wien", PreferenceManager.getDefaultSharedPreferences(flyer).getString("PROVINCE_SETTING", null));
        // Switching to the second tab still leaves three pages in the adapter.
        flyer.findViewById(R.id.second_tab_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getAdapter().getCount());
    }

    private static List<String> rows(RecyclerView list) {
        return AppTestSupport.visibleTexts(list);
    }

    /** Offers from the offers XML: text filter, a hint when nothing is checked, checked offers into a new shopping list. */
    @Test
    public void offersFilterAndGoToNewShoppingList() throws Exception {
        // commit writes the province synchronously, so it is saved before the flyer opens; no
        // province dialog is handled in this test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PROVINCE_SETTING", "Wien").commit();
        Activity flyer = AppTestSupport.open("inapp/flyer");
        // The same menu button first opens the offers list and later turns checked offers into a
        // list.
        flyer.findViewById(R.id.menu_button).performClick();
        AppTestSupport.idleUntil(() -> offers(flyer) != null && offers(flyer).getAdapter() != null, 8000);
        RecyclerView list = offers(flyer);
        // Five offers unfiltered. The query "tomaten" leaves one, and an empty query brings back
        // all five.
        assertEquals(5, list.getAdapter().getItemCount());

        flyer.findViewById(R.id.search_button).performClick();
        ((SearchView) flyer.findViewById(R.id.search_view)).setQuery("tomaten", false);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1, 3000);
        ((SearchView) flyer.findViewById(R.id.search_view)).setQuery("", false);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5, 3000);

        flyer.findViewById(R.id.menu_button).performClick();
        // Nothing is checked yet, so the button only shows a hint toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bitte wählen Sie zuerst Produkte aus"));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_item)).setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_item)).setChecked(true);
        flyer.findViewById(R.id.menu_button).performClick();
        AlertDialog newList = (AlertDialog) ShadowDialog.getLatestDialog();
        // first finds the dialog's EditText depth first, to enter the list name.
        first(newList.getWindow().getDecorView(), EditText.class).setText("Wochenende");
        newList.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Produkte zur Liste Wochenende hinzugefügt", ShadowToast.getTextOfLatestToast());
        ShoppingHelper lists = ShoppingHelper.getInstance(flyer);
        // The new list must come first. Item names are sorted before the compare, so their stored
        // order does not matter.
        assertEquals("Wochenende", lists.getShoppingList().get(0).getName());
        List<String> items = new ArrayList<>();
        for (ShoppingListShopItem item : lists.getShoppingList(lists.getShoppingList().get(0))) {
            items.add(item.getShopItem().getName());
        }
        java.util.Collections.sort(items);
        assertEquals(List.of("Clever Vollmilch 3,5%", "Ja! Natürlich Bio-Vollkornbrot"), items);
    }

    /** The first view of the type below the view (depth first), or null. */
    static <T extends View> T first(View view, Class<T> type) {
        // The view itself is checked before its children, so a match at the root is returned at
        // once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the loop runs zero times and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView offers(Activity flyer) {
        // Child 0 of the content container is a RecyclerView only once the offers list is open.
        // Until then this returns null, and the polling reads that as not ready.
        View content = ((ViewGroup) flyer.findViewById(R.id.content)).getChildAt(0);
        return content instanceof RecyclerView ? (RecyclerView) content : null;
    }
}
