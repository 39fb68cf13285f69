/*
 * Tests shopping lists and their items. For lists: create, rename, cross out, send by e-mail,
 * delete and open. For items: amounts, own suggestions, checking off, editing and deleting. It
 * also covers a scanned product, a photo on an item, and the first-visit tutorial. Helpers mark
 * both tutorials as seen, open the route, create a list and add an item, each waiting until the
 * row count grows. Rows are picked by position or by shown name, so anything that reorders rows
 * changes what an index points at.
 */
package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.service.activity.BarcodeReaderActivity;
import at.billa.service.activity.ShopItemImageActivity;

import com.google.zxing.BarcodeFormat;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /**
     * Both tutorial flags are committed before the route opens so no tutorial offer covers the
     * screen; firstVisitOffersTutorial skips this helper so it can see the offer.
     */
    static Activity openLists() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREFERENCE_EKL_SHOWN", true).putBoolean("PREFERENCE_EKL_DETAIL_SHOWN", true).commit();
        return AppTestSupport.open("inapp/shoppingList");
    }

    /**
     * Collects every visible text in the list, so one row can add several entries, such as an
     * item's name and its amount.
     */
    static List<String> rows(Activity activity, int listId) {
        return AppTestSupport.visibleTexts(activity.findViewById(listId));
    }

    static void createList(Activity lists, String name) throws Exception {
        // The count taken before the click lets the wait detect the new row rather than any
        // existing row.
        int before = rows(lists, R.id.shoppingLists).size();
        ((EditText) lists.findViewById(R.id.newShoppingListED)).setText(name);
        lists.findViewById(R.id.addNewItem).performClick();
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).size() > before, 5000);
    }

    /**
     * Indexes attached child views, so index 0 is the first laid-out row.
     */
    static android.view.View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.shoppingLists)).getChildAt(index);
    }

    /** Create, rename, cross out, send by e-mail, delete and open lists. */
    @Test
    public void shoppingListsCreateRenameCrossOutSendDeleteOpen() throws Exception {
        Activity lists = openLists();
        createList(lists, "Party");
        // Lists keep creation order: row 0 is Party and row 1 is Alltag.
        createList(lists, "Alltag");
        RecyclerView view = lists.findViewById(R.id.shoppingLists);

        // The details button makes the name editable; row 0 is renamed to Geburtstag.
        view.getChildAt(0).findViewById(R.id.shoplist_item_details_button).performClick();
        TextView title = view.getChildAt(0).findViewById(R.id.shoplist_name_et);
        title.setText("Geburtstag");
        // Sending IME_ACTION_DONE commits the new name the way the keyboard's done key does.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).contains("Geburtstag"), 5000);

        // Crossing out row 1 (Alltag) puts the cross-out label's text before it, so the texts
        // become Geburtstag, label, Alltag and Alltag now sits at row 2.
        row(lists, 1).findViewById(R.id.shoplist_select_btn).performClick();
        String crossedOut = lists.getString(R.string.shopping_items_cross_out_menu);
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).equals(List.of("Geburtstag", crossedOut, "Alltag")), 5000);

        row(lists, 0).findViewById(R.id.shoplist_send_button).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(lists).peekNextStartedActivity() != null, 3000);
        // The started intent carries the mail intent in its EXTRA_INTENT extra; that mail intent's
        // subject ends with the list name.
        Intent mail = shadowOf(lists).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Geburtstag"));

        // Deleting row 2, which is Alltag after the cross-out, leaves only Geburtstag.
        row(lists, 2).findViewById(R.id.shoplist_item_delete_button).performClick();
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).equals(List.of("Geburtstag")), 5000);

        row(lists, 0).findViewById(R.id.shoplist_name_layout).performClick();
        // Opening a list shows its items in the same activity, so the test waits for the list-name
        // view to exist.
        AppTestSupport.idleUntil(() -> lists.findViewById(R.id.listNameTV) != null, 3000);
        assertEquals("Geburtstag", ((TextView) lists.findViewById(R.id.listNameTV)).getText().toString());
    }

    /**
     * Creates one list, which is therefore row 0, and opens it. It returns the same activity, now
     * showing the item views.
     */
    static Activity openNewList(String name) throws Exception {
        Activity lists = openLists();
        createList(lists, name);
        row(lists, 0).findViewById(R.id.shoplist_name_layout).performClick();
        AppTestSupport.idleUntil(() -> lists.findViewById(R.id.newShoppingListEditText) != null, 3000);
        return lists;
    }

    static void addItem(Activity items, String text) throws Exception {
        int before = rows(items, R.id.shoppingListListView).size();
        EditText input = items.findViewById(R.id.newShoppingListEditText);
        // Focusing the input before typing brings up the search panel; its add button is used only
        // once shopItemsList exists, which is what the wait checks.
        input.requestFocus();
        input.setText(text);
        AppTestSupport.idleUntil(() -> items.findViewById(R.id.shopItemsList) != null, 3000);
        items.findViewById(R.id.shoppingListSearchProgressAdd).performClick();
        AppTestSupport.idleUntil(() -> rows(items, R.id.shoppingListListView).size() > before, 5000);
    }

    /** Items: "name : amount", an amount between words, own suggestions, check off, edit, delete, open-item count. */
    @Test
    public void listItemsAddSuggestCheckEditDelete() throws Exception {
        Activity items = openNewList("Einkauf");
        addItem(items, "Milch : 2l");
        addItem(items, "Brot");
        // Milch : 2l is split at the colon into name and amount, shown as 2 l, and Brot is listed
        // before it. The count 2 is the number of open items.
        assertEquals(List.of("Brot", "Milch", "2 l"), rows(items, R.id.shoppingListListView));
        assertEquals("2", ((TextView) items.findViewById(R.id.listNameCountTV)).getText().toString());

        EditText input = items.findViewById(R.id.newShoppingListEditText);
        input.setText("Mil");
        // Typing a prefix shows own suggestions; suggestion matches a row only while its delete
        // button is visible.
        AppTestSupport.idleUntil(() -> suggestion(items, "Milch") != null, 3000);
        suggestion(items, "Milch").findViewById(R.id.edit_list_shop_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> suggestion(items, "Milch") == null, 3000);
        input.setText("");

        // Checking off Milch lowers the open-item count from 2 to 1.
        itemRow(items, "Milch").findViewById(R.id.shoplist_item_amount_checkbox).performClick();
        AppTestSupport.idleUntil(() -> "1".equals(((TextView) items.findViewById(R.id.listNameCountTV)).getText().toString()), 3000);

        itemRow(items, "Brot").findViewById(R.id.shoplist_item_details_button).performClick();
        TextView edit = itemRow(items, "Brot").findViewById(R.id.shoplist_item_name_et);
        // The colon rule also applies when editing: the name becomes Vollkornbrot and the amount 1
        // Stk.
        edit.setText("Vollkornbrot : 1 Stk");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idleUntil(() -> itemRow(items, "Vollkornbrot") != null, 3000);

        itemRow(items, "Milch").findViewById(R.id.shoplist_item_delete_button).performClick();
        AppTestSupport.idleUntil(() -> itemRow(items, "Milch") == null, 3000);
        // After Milch is deleted, only Vollkornbrot with its amount remains.
        assertEquals(List.of("Vollkornbrot", "1 Stk"), rows(items, R.id.shoppingListListView));

        // a number between the words is the amount; the name keeps the words around it
        addItem(items, "Bier 6 Flaschen");
        // Bier 6 Flaschen gives the name Bier Flaschen and the amount 6.
        assertEquals("6", ((TextView) itemRow(items, "Bier Flaschen").findViewById(R.id.shoplist_item_amount_tv)).getText().toString());
    }

    /** The item row whose name is shown, or null. */
    static View itemRow(Activity items, String name) {
        // Only attached rows are searched, and names are trimmed before comparing; rows without a
        // name view are skipped.
        RecyclerView list = items.findViewById(R.id.shoppingListListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.shoplist_item_name_tv);
            if (tv != null && name.equals(tv.getText().toString().trim())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The own-item suggestion row showing the name (its delete button shown), or null. */
    static View suggestion(Activity items, String name) {
        return find(items.findViewById(R.id.shoppingListSearchView), R.id.shoplist_item_name_tv, name);
    }

    /**
     * Depth-first search that does not enter groups that are not visible. A match must be a direct
     * child of a RecyclerView, show the text in the view with the given id, and have its delete
     * button visible; the first match wins.
     */
    private static View find(View view, int id, String text) {
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                TextView tv = child.findViewById(id);
                if (child.getParent() instanceof RecyclerView && tv != null && text.equals(tv.getText().toString().trim())
                        && child.findViewById(R.id.edit_list_shop_item_delete).getVisibility() == View.VISIBLE) {
                    return child;
                }
                View found = find(child, id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toolbar's scanner returns a product (RETURN_BARCODE_RESULT) that becomes an item; a photo is attached; its image opens. */
    @Test
    public void scannedProductAndPhotoOnItems() throws Exception {
        // Granting CAMERA up front lets the scanner button start the reader without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity items = openNewList("Vorrat");
        items.findViewById(R.id.barcodeScannerWrapper).performClick();
        // The reader is started for a result; the RETURN_BARCODE_RESULT extra makes it finish with
        // the product instead of showing it.
        ShadowActivity.IntentForResult scan = shadowOf(items).getNextStartedActivityForResult();
        assertTrue(scan.intent.hasExtra("RETURN_BARCODE_RESULT"));
        // Robolectric does not run the started activity by itself, so the reader is built from the
        // recorded intent and its result is delivered back with receiveResult.
        Activity reader = Robolectric.buildActivity(BarcodeReaderActivity.class, scan.intent).setup().get();
        AppTestSupport.idleUntil(() -> reader.findViewById(R.id.barcode_zxing_view) != null, 3000);
        CodeReaderTest.scan(reader, "9001234000010", BarcodeFormat.EAN_13);
        // The reader finishes after the scanned code is looked up; only then are its result code
        // and intent available.
        AppTestSupport.idleUntil(reader::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        shadowOf(items).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
        AppTestSupport.idleUntil(() -> itemRow(items, "Clever Vollmilch 3,5%, 1 Liter") != null, 8000);
        assertEquals("Produkt zur Liste Vorrat hinzugefügt", ShadowToast.getTextOfLatestToast());

        addItem(items, "Äpfel");
        itemRow(items, "Äpfel").findViewById(R.id.shoplist_item_image_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(items).getNextStartedActivityForResult();
        // A 40 by 30 bitmap is returned in the data extra; its width, 40, is checked on the image
        // screen later.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(items).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        AppTestSupport.idleUntil(() -> itemRow(items, "Äpfel").findViewById(R.id.shoplist_item_amount_image).getVisibility() == View.VISIBLE, 5000);
        itemRow(items, "Äpfel").findViewById(R.id.shoplist_item_amount_image).performClick();
        Intent show = shadowOf(items).getNextStartedActivity();
        // The image screen is built from the intent that the thumbnail click started.
        Activity image = Robolectric.buildActivity(ShopItemImageActivity.class, show).setup().get();
        AppTestSupport.idleUntil(() -> "Äpfel".equals(((TextView) image.findViewById(R.id.shop_item_image_title)).getText().toString()), 5000);
        assertEquals(40, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.shop_item_image_image_view)).getDrawable()).getBitmap().getWidth());
    }

    /** First visit offers the tutorial; it pages through the overview images and, closed, counts as seen. */
    @Test
    public void firstVisitOffersTutorial() throws Exception {
        // No tutorial flags are set here, unlike openLists, so the tutorial offer is shown.
        Activity lists = AppTestSupport.open("inapp/shoppingList");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(lists.getString(R.string.tutorial_alert_message_shoppinglist),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs what the positive button posted, after which the tutorial activity is among
        // the started intents.
        shadowOf(Looper.getMainLooper()).idle();
        Activity tutorial = AppTestSupport.followStartedActivity(lists);
        // The tutorial has four overview pages.
        assertEquals(4, ((ViewPager) tutorial.findViewById(R.id.view_pager)).getAdapter().getCount());
        tutorial.findViewById(R.id.tutorials_screen_close).performClick();
        assertTrue(tutorial.isFinishing());
        // Closing stores PREFERENCE_EKL_SHOWN as true; the default of false makes a missing write
        // fail the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(lists).getBoolean("PREFERENCE_EKL_SHOWN", false));
    }
}
