/*
 * Exercises the shopping list screen, its category browser and article search, and the open-item
 * badges, under Robolectric. State is checked both in the views and in the shopping list
 * repository taken from the application's dependency component. That way each assertion sees what
 * the screen actually stored. Screens are opened through links or by following the activity the
 * previous screen started. Each step waits for asynchronous list updates before asserting.
 */
package at.billa.service.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import at.billa.service.AppTestSupport;
import at.billa.service.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import digital.riag.appsolution.MainActivity;
import digital.riag.appsolution.contentpage.presentation.ContentPageActivity;
import digital.riag.appsolution.shoppinglist.presentation.ShoppingListActivity;
import digital.riag.appsolution.shoppinglist.presentation.categories.CategoriesActivity;
import digital.riag.appsolution.shoppinglist.presentation.search.ShoppingListSearchActivity;

import injection.AppComponentImpl;
import injection.AppComponentProvider;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shoppinglist.ShoppingListEntity;
import shoppinglist.ShoppingListRepo;

/** The newest generation's shopping list (link examplestore://shoppinglist, main screen tab), its categories and search. */
@RunWith(RobolectricTestRunner.class)
public class NewAppListsTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.server();
    }

    /**
     * Reaches the repository through the application object. The application must implement the
     * component provider and return the concrete component type, or the casts throw
     * ClassCastException.
     */
    private static ShoppingListRepo repo() {
        return ((AppComponentImpl) ((AppComponentProvider) RuntimeEnvironment.getApplication()).appSolutionComponent()).shoppingListRepo();
    }

    @Test
    public void itemIsAddedCheckedOffAndDeleted() throws Exception {
        ShoppingListActivity list = AppTestSupport.openLink("examplestore://shoppinglist", ShoppingListActivity.class);
        assertTrue(AppTestSupport.visibleTexts(list.findViewById(R.id.toolbar)).contains("Einkaufsliste"));
        ((EditText) list.findViewById(R.id.shoppingListInput)).setText("Eier");
        // Adding one item should produce one row and a repository size of one.
        list.findViewById(R.id.shoppingListAdd).performClick();
        LinearLayout rows = list.findViewById(R.id.shoppingListItems);
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 1, 10000);
        CheckBox check = rows.getChildAt(0).findViewById(R.id.shoppingListItemCheck);
        assertEquals("Eier", check.getText().toString());
        // getSize counts open items only, as the drop to zero after checking the item off shows.
        assertEquals(1, (int) repo().getSize().getValue());

        check.performClick();
        // Waits until the first stored item is marked completed; only then has the size stopped
        // counting it.
        AppTestSupport.idleUntil(() -> repo().getItems().getValue().get(0).getCompleted(), 10000);
        assertEquals(0, (int) repo().getSize().getValue());

        // Delete buttons stay hidden until edit mode is switched on.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.shoppingListItemDelete).getVisibility());
        list.findViewById(R.id.shoppingListEdit).performClick();
        // Idles the looper so the rows rebind in edit mode and show their delete buttons before
        // one is clicked.
        shadowOf(list.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.shoppingListItemDelete).performClick();
        // Deleting the only item leaves no rows and shows the empty-state view.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 0
                && list.findViewById(R.id.shoppingListEmpty).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void categoryListsItsArticlesToAdd() throws Exception {
        ShoppingListActivity list = AppTestSupport.openLink("examplestore://shoppinglist", ShoppingListActivity.class);
        list.findViewById(R.id.shoppingListCategories).performClick();
        CategoriesActivity categories = AppTestSupport.followStarted(list, CategoriesActivity.class);
        LinearLayout rows = categories.findViewById(R.id.categoriesList);
        // Four rows are expected: a header plus three categories, as the text list below shows.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 4, 10000);
        assertEquals(List.of("Kategorien", "Obst & Gemüse", "Milchprodukte", "Brot & Gebäck"), AppTestSupport.visibleTexts(rows));

        // Row index 2 is the second category after the header, Milchprodukte, which opens the
        // search for that category.
        rows.getChildAt(2).performClick();
        ShoppingListSearchActivity search = AppTestSupport.followStarted(categories, ShoppingListSearchActivity.class);
        View results = search.findViewById(R.id.searchResults);
        // Results are compared as alternating title and amount texts, two per article.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(results).equals(List.of("Vollmilch", "1 l", "Milchreis", "200 g")), 10000);
    }

    @Test
    public void searchedArticleIsAddedAndTheSearchCloses() throws Exception {
        ShoppingListActivity list = AppTestSupport.openLink("examplestore://shoppinglist", ShoppingListActivity.class);
        // The add button opens the search screen rather than adding directly.
        list.findViewById(R.id.addButton).performClick();
        ShoppingListSearchActivity search = AppTestSupport.followStarted(list, ShoppingListSearchActivity.class);
        ((EditText) search.findViewById(R.id.searchInput)).setText("brot");
        LinearLayout results = search.findViewById(R.id.searchResults);
        // The query must narrow the results to exactly one before it is tapped.
        AppTestSupport.idleUntil(() -> results.getChildCount() == 1, 10000);
        results.getChildAt(0).performClick();
        // Choosing a result adds it and finishes the search screen; the stored item carries its
        // article id as well as its title.
        AppTestSupport.idleUntil(search::isFinishing, 10000);
        ShoppingListEntity added = repo().getItems().getValue().get(0);
        assertEquals("Vollkornbrot", added.getTitle());
        assertEquals("00-301", added.getArticleId());
    }

    @Test
    public void tabAndActionBarCountTheOpenItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navView);
        // The shopping list tab holds the same input and add button as the standalone screen.
        nav.setSelectedItemId(R.id.bottom_nav_item_1);
        ((EditText) AppTestSupport.view(main, R.id.shoppingListInput)).setText("Butter");
        main.findViewById(R.id.shoppingListAdd).performClick();
        // The tab badge appears only after the add has been stored, so both its presence and its
        // number 1 are waited for.
        AppTestSupport.idleUntil(() -> nav.getBadge(R.id.bottom_nav_item_1) != null
                && nav.getBadge(R.id.bottom_nav_item_1).getNumber() == 1, 10000);

        // A content page opened afterwards shows the same count in its toolbar menu title, in
        // parentheses.
        ContentPageActivity page = AppTestSupport.openLink("examplestore://contentpage/home", ContentPageActivity.class);
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        AppTestSupport.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_shoppinglist) != null
                && "Einkaufsliste (1)".contentEquals(toolbar.getMenu().findItem(R.id.action_shoppinglist).getTitle()), 10000);
        shadowOf(page).clickMenuItem(R.id.action_shoppinglist);
        AppTestSupport.followStarted(page, ShoppingListActivity.class);
    }
}
