package at.billa.service.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    static Activity openLists() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREFERENCE_EKL_SHOWN", true).putBoolean("PREFERENCE_EKL_DETAIL_SHOWN", true).commit();
        return AppTestSupport.open("inapp/shoppingList");
    }

    static List<String> rows(Activity activity, int listId) {
        return AppTestSupport.visibleTexts(activity.findViewById(listId));
    }

    static void createList(Activity lists, String name) throws Exception {
        int before = rows(lists, R.id.shoppingLists).size();
        ((EditText) lists.findViewById(R.id.newShoppingListED)).setText(name);
        lists.findViewById(R.id.addNewItem).performClick();
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).size() > before, 5000);
    }

    static android.view.View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.shoppingLists)).getChildAt(index);
    }

    /** Create, rename, cross out, send by e-mail, delete and open lists. */
    @Test
    public void shoppingListsCreateRenameCrossOutSendDeleteOpen() throws Exception {
        Activity lists = openLists();
        createList(lists, "Party");
        createList(lists, "Alltag");
        RecyclerView view = lists.findViewById(R.id.shoppingLists);

        view.getChildAt(0).findViewById(R.id.shoplist_item_details_button).performClick();
        TextView title = view.getChildAt(0).findViewById(R.id.shoplist_name_et);
        title.setText("Geburtstag");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).contains("Geburtstag"), 5000);

        row(lists, 1).findViewById(R.id.shoplist_select_btn).performClick();
        String crossedOut = lists.getString(R.string.shopping_items_cross_out_menu);
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).equals(List.of("Geburtstag", crossedOut, "Alltag")), 5000);

        row(lists, 0).findViewById(R.id.shoplist_send_button).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(lists).peekNextStartedActivity() != null, 3000);
        Intent mail = shadowOf(lists).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Geburtstag"));

        row(lists, 2).findViewById(R.id.shoplist_item_delete_button).performClick();
        AppTestSupport.idleUntil(() -> rows(lists, R.id.shoppingLists).equals(List.of("Geburtstag")), 5000);

        row(lists, 0).findViewById(R.id.shoplist_name_layout).performClick();
        AppTestSupport.idleUntil(() -> lists.findViewById(R.id.listNameTV) != null, 3000);
        assertEquals("Geburtstag", ((TextView) lists.findViewById(R.id.listNameTV)).getText().toString());
    }
}
